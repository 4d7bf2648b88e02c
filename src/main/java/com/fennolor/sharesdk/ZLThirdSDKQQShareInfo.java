/*
 * Builds a share for PLATFORM_QQ. Each setter writes one key into the Bundle that
 * ZLThirdParty.share reads and copies into the intent's extras.
 */
package com.fennolor.sharesdk;

/**
 * 分享到QQ好友或QQ空间
 */
public class ZLThirdSDKQQShareInfo extends ZLThirdSDKShareInfo {

    ZLThirdSDKQQShareInfo(Builder builder) {
        super(ZLThirdParty.PLATFORM_QQ, builder.content);
    }

    public static class Builder extends BaseBuilder<Builder> {

        public Builder setContentType(int contentType) {
            // Stored as an int under content_type; share copies it into the intent but does not
            // read it.
            content.putInt("content_type", contentType);
            return this;
        }

        public Builder setAppName(String appName) {
            return put("app_name", appName);
        }

        public Builder setImage_Url(String imageUrl) {
            // Goes under IMAGE_PATH, the key that share turns into a FileProvider file, so the
            // value is treated as a local path.
            return put(IMAGE_PATH, imageUrl);
        }

        public Builder setSummary(String summary) {
            return put(DESCRIPTION, summary);
        }

        public Builder setTarget_Url(String targetUrl) {
            return put(TARGET_URL, targetUrl);
        }

        /** true分享到QQ空间，false分享给QQ好友 */
        public Builder setShowQzone(boolean showQzone) {
            // Written under TO_TIMELINE, which is EXTRA_TO_TIMELINE, so the choice reaches the
            // platform app as that boolean extra.
            content.putBoolean(TO_TIMELINE, showQzone);
            return this;
        }

        public Builder setAudio_Url(String audioUrl) {
            return put("audio_url", audioUrl);
        }

        public Builder setVideo_Url(String videoUrl) {
            return put("video_url", videoUrl);
        }

        public ZLThirdSDKQQShareInfo create() {
            return new ZLThirdSDKQQShareInfo(this);
        }
    }
}

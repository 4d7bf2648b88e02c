/*
 * Builds a share for PLATFORM_WECHAT, with each setter writing one key into the content Bundle
 * that ZLThirdParty.share reads.
 */
package com.fennolor.sharesdk;

/**
 * 分享给微信好友或朋友圈
 */
public class ZLThirdSDKWechatShareInfo extends ZLThirdSDKShareInfo {

    ZLThirdSDKWechatShareInfo(Builder builder) {
        super(ZLThirdParty.PLATFORM_WECHAT, builder.content);
    }

    public static class Builder extends BaseBuilder<Builder> {

        public Builder setContentType(int contentType) {
            content.putInt("content_type", contentType);
            return this;
        }

        public Builder setLocalPath(String localPath) {
            return put(IMAGE_PATH, localPath);
        }

        /** true分享到朋友圈，false分享给好友 */
        public Builder setShareToTimeline(boolean shareToTimeline) {
            // Stored under TO_TIMELINE, so the intent carries it as EXTRA_TO_TIMELINE.
            content.putBoolean(TO_TIMELINE, shareToTimeline);
            return this;
        }

        public Builder setDiscription(String description) {
            return put(DESCRIPTION, description);
        }

        public Builder setThumbBitmap(String thumbPath) {
            // Takes a path and stores it as text under thumb_path; no bitmap is read.
            return put("thumb_path", thumbPath);
        }

        public Builder setUrl(String url) {
            return put(TARGET_URL, url);
        }

        public Builder setLowBandUrl(String lowBandUrl) {
            return put("lowband_url", lowBandUrl);
        }

        public ZLThirdSDKWechatShareInfo create() {
            return new ZLThirdSDKWechatShareInfo(this);
        }
    }
}

/*
 * Builds a share for PLATFORM_WEIBO. The string setters write into the content Bundle at once,
 * while the content type list waits in the builder until commit copies it in.
 */
package com.fennolor.sharesdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享到微博
 */
public class ZLThirdSDKWeiboShareInfo extends ZLThirdSDKShareInfo {

    ZLThirdSDKWeiboShareInfo(Builder builder) {
        super(ZLThirdParty.PLATFORM_WEIBO, builder.content);
    }

    public static class Builder extends BaseBuilder<Builder> {
        /**
         * Empty by default, so a commit without setContentTypeList stores an empty list.
         */
        private List<Integer> contentTypes = new ArrayList<Integer>();

        public Builder setContentTypeList(List<Integer> contentTypeList) {
            // Keeps the caller's own list, which is copied only when commit runs.
            contentTypes = contentTypeList;
            return this;
        }

        public Builder setImage(String imagePath) {
            return put(IMAGE_PATH, imagePath);
        }

        public Builder setThumb(String thumbPath) {
            return put("thumb_path", thumbPath);
        }

        public Builder setDescription(String description) {
            return put(DESCRIPTION, description);
        }

        public Builder setActionUrl(String actionUrl) {
            return put(TARGET_URL, actionUrl);
        }

        public Builder setDefaultText(String defaultText) {
            return put("default_text", defaultText);
        }

        public Builder setDataUrl(String dataUrl) {
            return put("data_url", dataUrl);
        }

        public Builder setDataHdUrl(String dataHdUrl) {
            return put("data_hd_url", dataHdUrl);
        }

        /** 内容类型列表写入分享内容 */
        public Builder commit() {
            // Changes made after commit are not seen unless commit runs again, and creat without
            // commit leaves content_types out.
            content.putIntegerArrayList("content_types", new ArrayList<Integer>(contentTypes));
            return this;
        }

        public ZLThirdSDKWeiboShareInfo creat() {
            return new ZLThirdSDKWeiboShareInfo(this);
        }
    }
}

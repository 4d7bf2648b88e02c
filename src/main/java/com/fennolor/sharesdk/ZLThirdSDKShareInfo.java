/*
 * Holds a share's target platform and its content Bundle, which the platform builders fill through
 * BaseBuilder.
 */
package com.fennolor.sharesdk;

import android.os.Bundle;

/**
 * 一次分享的内容：目标平台与各平台Builder填写的字段
 */
public class ZLThirdSDKShareInfo {
    static final String TITLE = "title";
    static final String DESCRIPTION = "description";
    static final String TARGET_URL = "target_url";
    static final String IMAGE_PATH = "image_path";
    /**
     * The same string as EXTRA_TO_TIMELINE, so the intent carries this value under that name.
     */
    static final String TO_TIMELINE = ZLThirdParty.EXTRA_TO_TIMELINE;

    final int platformId;
    final Bundle content;

    ZLThirdSDKShareInfo(int platformId, Bundle content) {
        this.platformId = platformId;
        // The Bundle is kept, not copied, so builder calls made after create still change this
        // info.
        this.content = content;
    }

    /**
     * 各平台Builder的公共部分：字段存入content
     */
    static class BaseBuilder<B extends BaseBuilder<B>> {
        final Bundle content = new Bundle();

        /**
         * B is the subclass itself, so put and setTitle return it and chained calls keep the
         * subclass's setters.
         */
        @SuppressWarnings("unchecked")
        B put(String key, String value) {
            content.putString(key, value);
            return (B) this;
        }

        public B setTitle(String title) {
            return put(TITLE, title);
        }
    }
}

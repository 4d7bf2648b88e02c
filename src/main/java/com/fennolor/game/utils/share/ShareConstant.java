package com.fennolor.game.utils.share;

/**
 * Keys and platform names shared by callers and ShareUtil.
 */
public class ShareConstant {

    public static class ShareParam {
        public static final String DEFAULT_TEXT = "default_text"; // string 分享文本
        public static final String PICTURE_URI  = "picture_uri"; // string 图片url
        public static final String ICON_URI     = "icon_uri"; // string 图标url
        /**
         * Stored as a decimal string in the share map; the QQ and WeChat builders parse it with
         * Integer.valueOf.
         */
        public static final String SHARE_TYPE   = "share_type"; // int 分享类型
        /**
         * The key string is spelled "discribe", unlike the constant name; callers must put the
         * description under this exact value or lookups by DESCRIBE miss it.
         */
        public static final String DESCRIBE     = "discribe"; // string 描述
        public static final String TITLE        = "title"; // string 标题
        public static final String TARGET_URL   = "target_url"; // string 跳转url
        /**
         * Filled by ShareUtil from the application label, so any caller value under this key is
         * overwritten.
         */
        public static final String APPNAME      = "appname"; // string 应用名
        public static final String DATA_URL     = "data_url"; // string 微博 data_url
        public static final String DATA_HD_URL  = "data_hd_url"; // string 微博 data_hd_url
        public static final String AUDIO_URL    = "audio_url"; // string QQ audio_url
        public static final String VIDEO_URL    = "video_url"; // string QQ video_url
        public static final String LOWBAND_URL  = "lowband_url"; //string 微信低带宽模式下分享网页url
    }

    /**
     * Values matched by exact, case-sensitive equals in ShareUtil; any other string gets platform
     * id -1 and no share is sent.
     */
    public static class ShareDirection {
        public static final String WEIBO         = "weibo"; // 微博
        public static final String QQ            = "qq"; // qq
        public static final String QZONE         = "qzone"; // qzone
        public static final String WECHAT_FRIEND = "wechat_friend"; // 微信好友
        public static final String WECHAT_MOMENT = "wechat_moment"; // 朋友圈
    }
    public static class ShareDefaultParam {
        public static final String TRAGET_URL = "http://www.gamestudio.example/"; // string 跳转url
    }
}

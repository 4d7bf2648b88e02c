/*
 * Abstract holder for content shared to Tieba: a title, the scheme opened after sharing, and a
 * reward parameter, each with a getter and setter. Subclasses supply validation, a type code and
 * Bundle conversion.
 */
package tieba.baidu.com.tiebasharesdk.data;

import android.os.Bundle;

public abstract class BaseShareContent {

    /**
     * Type codes that subclasses return from type(); ImgShareContent returns TYPE_IMAGE.
     */
    public static int TYPE_UNKNOWN = 0;

    public static int TYPE_TEXT = 1;

    public static int TYPE_IMAGE = 2;

    public static int TYPE_MUSIC = 3;

    public static int TYPE_VIDEO = 4;

    public static int TYPE_URL = 5;

    //分享标题
    protected String mTitle;

    //分享到贴吧后跳转scheme
    protected String mScheme;

    //打赏参数
    protected String mRewardParam;

    public BaseShareContent(String mTitle, String mScheme, String mRewardParam) {
        this.mTitle = mTitle;
        this.mScheme = mScheme;
        this.mRewardParam = mRewardParam;
    }

    /**
     * Subclasses return false when a required field is missing, before the content is used.
     */
    public abstract boolean checkArgs();

    public String getTitle() {
        return mTitle;
    }

    public String getmRewardParam() {
        return mRewardParam;
    }

    public String getmScheme() {
        return mScheme;
    }

    /**
     * Subclasses write their fields into the given Bundle, and unserialize reads them back.
     */
    public abstract void serialize(Bundle paramBundle);

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setmRewardParam(String mRewardParam) {
        this.mRewardParam = mRewardParam;
    }

    public void setmScheme(String mScheme) {
        this.mScheme = mScheme;
    }

    public abstract int type();

    public abstract void unserialize(Bundle paramBundle);
}

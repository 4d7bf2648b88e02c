/*
 * Starts TbShareWebviewActivity with the SDK's app id and the content's title, reward parameter
 * and uploaded image info, and signs share page parameters through SignUtil.
 */
package tieba.baidu.com.tiebasharesdk.helper;

import android.app.Activity;
import android.content.Intent;

import tieba.baidu.com.tiebasharesdk.TbShareWebviewActivity;
import tieba.baidu.com.tiebasharesdk.TiebaShareSDK;
import tieba.baidu.com.tiebasharesdk.data.ImgShareContent;
import tieba.baidu.com.tiebasharesdk.util.SignUtil;

/**
 * 打开分享页，分享页参数签名
 */
public class ShareUtils {

    /**
     * 打开分享页
     *
     * @param imgInfo 上传后的图片信息，无图片时为null
     */
    public static void share(Activity activity, ImgShareContent content, String imgInfo) {
        // Opens nothing without an Activity or content, e.g. when the host Activity was destroyed
        // and cleared before the upload finished.
        if (activity == null || content == null) {
            return;
        }
        Intent intent = new Intent(activity, TbShareWebviewActivity.class);
        intent.putExtra(TbShareWebviewActivity.APP_ID_KEY, TiebaShareSDK.mAppId);
        intent.putExtra(TbShareWebviewActivity.TITLE_KEY, content.getTitle());
        // A null imgInfo is stored as a null extra, so the page reads it back as null.
        intent.putExtra(TbShareWebviewActivity.IMG_INFO_KEY, imgInfo);
        intent.putExtra(TbShareWebviewActivity.REWARD_PARAM_KEY, content.getmRewardParam());
        activity.startActivity(intent);
    }

    /**
     * 分享页参数的签名
     */
    public static String sign(String params) {
        return SignUtil.sign(params);
    }
}

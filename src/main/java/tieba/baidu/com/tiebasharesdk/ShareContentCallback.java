/*
 * Finishes a share once ImageUploadTask reports the upload. It reads the Activity, the dialog and
 * the share callback from TiebaShareSDK's static fields at that moment, so if the host Activity
 * was destroyed meanwhile, ShareUtils.share gets null and opens nothing.
 */
package tieba.baidu.com.tiebasharesdk;

import tieba.baidu.com.tiebasharesdk.data.ImgShareContent;
import tieba.baidu.com.tiebasharesdk.helper.DialogUtils;
import tieba.baidu.com.tiebasharesdk.helper.ShareUtils;
import tieba.baidu.com.tiebasharesdk.util.ShareLogger;

/**
 * 图片上传完成后打开分享页；失败时结束分享。进度框关闭，或通知分享回调。
 */
public final class ShareContentCallback {

    private final ImgShareContent content;

    ShareContentCallback(ImgShareContent content) {
        this.content = content;
    }

    /**
     * @param imgInfo 上传后的图片信息，上传失败时为null
     * @param errMsg  失败原因
     */
    public void onUploaded(String imgInfo, String errMsg) {
        if (imgInfo != null) {
            ShareUtils.share(TiebaShareSDK.mContext, content, imgInfo);
        } else {
            ShareLogger.error("图片上传失败：" + errMsg);
        }
        // With a share callback set, the progress dialog is left as it is here, and the callback
        // gets onSuccess or onFail instead.
        if (TiebaShareSDK.mTiebaShareCallBack == null) {
            DialogUtils.dismissDialog(TiebaShareSDK.mProgressDialog, TiebaShareSDK.mContext);
        } else if (imgInfo != null) {
            TiebaShareSDK.mTiebaShareCallBack.onSuccess();
        } else {
            TiebaShareSDK.mTiebaShareCallBack.onFail(errMsg);
        }
    }
}

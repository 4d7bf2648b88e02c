/*
 * Share progress callback; ShareContentCallback calls onSuccess or onFail after the upload.
 */
package tieba.baidu.com.tiebasharesdk;

/**
 * 分享过程回调：开始上传图片，分享页已打开，或分享失败
 */
public interface TiebaShareCallBack {
    void onStart();

    void onSuccess();

    void onFail(String errMsg);
}

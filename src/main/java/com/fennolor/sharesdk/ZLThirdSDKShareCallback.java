/*
 * Receives whether ZLThirdParty.share could start the share intent.
 */
package com.fennolor.sharesdk;

/**
 * 分享结果：内容已交给平台应用，或分享失败
 */
public interface ZLThirdSDKShareCallback {
    void onSuccess(String msg);

    void onFailed(String msg);
}

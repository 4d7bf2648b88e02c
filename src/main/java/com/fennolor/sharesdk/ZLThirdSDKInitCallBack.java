/*
 * Receives the outcome of a platform init, as ZLThirdParty.init reports it.
 */
package com.fennolor.sharesdk;

/**
 * 平台初始化结果
 */
public interface ZLThirdSDKInitCallBack {
    void onSuccess(String msg);

    void onFailed(String msg);
}

/*
 * Stand-in for the push service's callback type (the push service can't be had here; see
 * XGPushManager).
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}

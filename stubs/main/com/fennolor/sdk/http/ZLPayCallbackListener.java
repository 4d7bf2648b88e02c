/*
 * Stand-in for the channel SDK's pay listener type (its SDK can't be had here; see FennoLorSDK).
 */
package com.fennolor.sdk.http;

public interface ZLPayCallbackListener {
    void onResponse(int code, String billId, String orderId);
}

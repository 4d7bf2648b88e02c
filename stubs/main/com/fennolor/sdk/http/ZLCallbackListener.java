/*
 * Stand-in for the channel SDK's listener type (its SDK can't be had here; see FennoLorSDK).
 */
package com.fennolor.sdk.http;

public interface ZLCallbackListener {
    void onResponse(int resultCode, String msg);
}

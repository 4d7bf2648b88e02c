package com.fennolor.ZLUtility;

import android.util.Log;

import com.fennolor.sharesdk.ZLThirdSDKShareCallback;

/**
 * Logs the outcome of a share that the engine asked for.
 */
public class ShareCallBack implements ZLThirdSDKShareCallback {
	private static final String TAG = "ShareCallBack";

	@Override
	public void onSuccess(String msg) {
		Log.i(TAG, "share success: " + msg);
	}

	@Override
	public void onFailed(String msg) {
		// Failure is only logged; nothing goes back to native code.
		Log.e(TAG, "share failed: " + msg);
	}
}

/*
 * Stand-in for the push service's settings (the push service can't be had here; see
 * XGPushManager): the access id and key, the debug flag and the device token, kept on the device.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
    }

    public static void setAccessId(Context context, long accessId) {
        prefs(context).edit().putLong("access_id", accessId).commit();
    }

    public static void setAccessKey(Context context, String accessKey) {
        prefs(context).edit().putString("access_key", accessKey).commit();
    }

    public static void enableDebug(Context context, boolean debug) {
        prefs(context).edit().putBoolean("debug", debug).commit();
    }

    /** The token that registration gave this device, or "" before it. */
    public static String getToken(Context context) {
        return prefs(context).getString("token", "");
    }
}

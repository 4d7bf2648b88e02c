package com.tencent.hawk.bridge;

import android.util.Log;

/**
 * Errors and warnings are always logged; debug and info only once debug or T mode is on.
 */
public class HawkLogger {
    private static final String TAG = "TApm";
    private static boolean sDebug = false;
    private static boolean sTMode = false;

    public static void enableDebug() {
        sDebug = true;
    }

    public static void enableTMode() {
        sTMode = true;
    }

    public static void d(String msg) {
        // Either flag turns on debug and info output, and neither flag can be turned off again.
        if (sDebug || sTMode) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (sDebug || sTMode) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        // String.valueOf logs a null message as the text "null" instead of passing null on.
        Log.e(TAG, String.valueOf(msg));
    }
}

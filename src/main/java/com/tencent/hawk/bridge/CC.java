package com.tencent.hawk.bridge;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The monitor's remote config, as Fetcher keeps it in the app's preferences (Constant.CFG_NAME),
 * one JSON text per app id: {"enabled": bool, "block_mask": int}. Until a config is kept the
 * monitor is enabled and nothing is blocked (-1).
 */
public class CC {
    private static String sManu;
    private static String sModel;
    private static String sAbi;
    private static long sMac;
    private static String sIp;
    private static int sBuildInt;
    private static int sSdkVersion;
    private static int sOsLevel;
    /**
     * -1 means no block mask. It keeps that value until isHawkEnabled reads a kept config that
     * holds one.
     */
    private static int sBlockMask = -1;

    public static void initCC(String manu, String model, String abi, long mac, String ip, int buildInt,
                              int sdkVersion, int osLevel) {
        sManu = manu;
        sModel = model;
        sAbi = abi;
        sMac = mac;
        sIp = ip;
        sBuildInt = buildInt;
        sSdkVersion = sdkVersion;
        sOsLevel = osLevel;
    }

    /**
     * Reads the kept config of appId; its block mask is what getBlockMask gives next.
     */
    public static boolean isHawkEnabled(Context context, String appId) {
        // The mask is reset first. A missing config, an unparsable one, or one without block_mask
        // therefore never keeps a mask from an earlier call.
        sBlockMask = -1;
        SharedPreferences settings = context.getSharedPreferences(Constant.CFG_NAME, Context.MODE_PRIVATE);
        String config = settings.getString(appId, null);
        if (config == null) {
            return true;
        }
        try {
            JSONObject json = new JSONObject(config);
            sBlockMask = json.optInt("block_mask", -1);
            return json.optBoolean("enabled", true);
        } catch (Exception e) {
            HawkLogger.e("bad config for " + appId + ": " + e.getMessage());
            // Only the JSONObject constructor can throw here, so a config that is not JSON counts
            // as enabled and the mask stays at -1.
            return true;
        }
    }

    public static int getBlockMask() {
        return sBlockMask;
    }
}

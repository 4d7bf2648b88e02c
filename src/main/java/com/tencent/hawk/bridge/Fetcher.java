/*
 * Downloads the config text for one app id over HTTP on a new thread and stores it under that app
 * id in the Constant.CFG_NAME preferences, where CC.isHawkEnabled reads it on a later init. Every
 * failure is only logged and leaves any config already kept unchanged.
 */
package com.tencent.hawk.bridge;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the monitor's config for an app id from Constant.CDN_URL, off the main thread, and keeps
 * it in the app's preferences for the next init.
 */
public class Fetcher implements Runnable {
    private final Context mContext;
    private final String mAppId;

    public Fetcher(Context context, String appId) {
        // Keeps the application context, so a passed Activity is not held by the fetch thread.
        mContext = context.getApplicationContext();
        mAppId = appId;
    }

    public void asynFetch() {
        new Thread(this, "apm-cc-fetch").start();
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            // The app id is appended to CDN_URL as it is, without URL encoding.
            conn = (HttpURLConnection) new URL(Constant.CDN_URL + mAppId).openConnection();
            conn.setConnectTimeout(Constant.HTTP_TIMEOUT);
            conn.setReadTimeout(Constant.HTTP_TIMEOUT);
            // A status other than 200 returns before anything is stored; the finally block still
            // disconnects.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                HawkLogger.e("fetch config: http " + conn.getResponseCode());
                return;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // Parsing and printing again makes sure only a JSON object is kept; any other body
            // throws, is caught below, and nothing is stored.
            String config = new JSONObject(out.toString("UTF-8")).toString();
            // commit writes before returning, which blocks only this fetch thread.
            mContext.getSharedPreferences(Constant.CFG_NAME, Context.MODE_PRIVATE).edit().putString(mAppId, config).commit();
            HawkLogger.i("config kept for " + mAppId + ": " + config);
        } catch (Exception e) {
            HawkLogger.e("fetch config failed: " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

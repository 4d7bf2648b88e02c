/*
 * Loads the channel's JSON config from the assets file CONFIG_FILE and hands its init, login and
 * pay objects to the subclass's read methods. The three maps they return are kept for the getters,
 * and before read runs each getter gives null.
 */
package com.fennolor.sdk.core.config;

import android.content.Context;

import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取渠道配置（assets中的CONFIG_FILE），把其中的init、login、pay对象交给渠道解析
 */
public abstract class ConfigReader {
    public static final String CONFIG_FILE = "unisdk_config.json";
    private static final String TAG = "ConfigReader";

    private final Context context;
    private Map<String, Param> initParams;
    private Map<String, Param> loginParams;
    private Map<String, Param> payParams;

    public ConfigReader(Context context) {
        this.context = context;
    }

    /**
     * 读取并解析配置，失败时返回false
     */
    public boolean read() {
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Copies the whole file in 1024-byte chunks and decodes it as UTF-8 only once it is
            // complete, so a character split between chunks stays whole.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            JSONObject config = new JSONObject(out.toString("UTF-8"));
            // getJSONObject throws when a key is missing or is not an object, and the subclass
            // methods may throw too. The catch then makes read return false, though maps assigned
            // before the failing step keep their new value.
            initParams = readChannelInitParams(config.getJSONObject("init"));
            loginParams = readChannelLoginParams(config.getJSONObject("login"));
            payParams = readChannelPayParams(config.getJSONObject("pay"));
            return true;
        } catch (Exception e) {
            LogUtil.i(TAG, "channel config error: " + e);
            return false;
        }
    }

    public Map<String, Param> getInitParams() {
        return initParams;
    }

    public Map<String, Param> getLoginParams() {
        return loginParams;
    }

    public Map<String, Param> getPayParams() {
        return payParams;
    }

    protected abstract Map<String, Param> readChannelInitParams(JSONObject paramInfo) throws JSONException;

    protected abstract Map<String, Param> readChannelLoginParams(JSONObject paramInfo) throws JSONException;

    protected abstract Map<String, Param> readChannelPayParams(JSONObject paramInfo) throws JSONException;
}

/*
 * Builds the channel's init, login and pay param maps from their JSON config sections. The init
 * map reads a fixed set of required keys and also stores the app key and channel type in static
 * fields. The login and pay maps copy every key of their section as a string Param.
 */
package com.fennolor.unisdk;

import android.content.Context;

import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FennolorConfigReader extends ConfigReader
{
	public static int  CHANNEL_APPID;
	/**
	 * Assigned by readChannelInitParams, so these hold the appKey and channelType values from its
	 * most recent run.
	 */
	public static String CHANNEL_APPKEY;
	public static String CHANNEL_TYPE;
    
    public FennolorConfigReader(Context paramContext) {
        super(paramContext);
    }

    @Override
    protected Map<String, Param> readChannelInitParams(
            JSONObject _paramInfo) throws JSONException {
    	// The map keys are what FennolorAboardSDK looks up, such as "appId"; the Param names can
    	// differ, for example "channel_appId" and "channel_appKey".
    	Map<String, Param> params = new HashMap<String, Param>();
    	
    	// getString throws JSONException when a key is absent, so the whole call fails instead of
    	// returning a partial map. kochavaId and agreementurl must be present here, even though
    	// FennolorAboardSDK accepts empty values for them.
    	String strAppid = _paramInfo.getString("appId");
        Param param = new Param("channel_appId", strAppid, true);
        params.put("appId",param);
        CHANNEL_TYPE = _paramInfo.getString("channelType");
        Param param1 = new Param("channelType",CHANNEL_TYPE,true);
        params.put("channelType",param1);
        CHANNEL_APPKEY = _paramInfo.getString("appKey");
        Param param2 = new Param("channel_appKey", CHANNEL_APPKEY, true);
        params.put("appKey",param2);
        String strOauthUrl = _paramInfo.getString("server_oauth_url");
        Param param4 = new Param("server_oauth_url", strOauthUrl, true);
        params.put("server_oauth_url",param4);
        
        String strBackUrl = _paramInfo.getString("server_back_url");
        Param param5 = new Param("server_back_url", strBackUrl, true);
        params.put("server_back_url",param5);
        
        String strHostUrl = _paramInfo.getString("server_host_url");
        Param param6 = new Param("server_host_url", strHostUrl, true);
        params.put("server_host_url",param6);
        
        String strHostBackUrl = _paramInfo.getString("server_host_back_url");
        Param param7 = new Param("server_host_back_url", strHostBackUrl, true);
        params.put("server_host_back_url",param7);
        
        String strKochavaId = _paramInfo.getString("kochavaId");
        Param param8 = new Param("kochavaId", strKochavaId, true);
        params.put("kochavaId",param8);

		String strAgreementUrl = _paramInfo.getString("agreementurl");
		Param param9 = new Param("agreementurl", strAgreementUrl, true);
		params.put("agreementurl",param9);
        
        return params;
    }
    
    @Override
    protected Map<String, Param> readChannelLoginParams(
            JSONObject _paramInfo) throws JSONException {
        Map<String, Param> params = new HashMap<String, Param>();
        // Copies every key unchanged; getString turns non-string values into text, for example 5
        // becomes "5".
        Iterator<String> param_iter = _paramInfo.keys();
        while (param_iter.hasNext()){
            String param = param_iter.next();
            params.put(param, new Param(param , _paramInfo.getString(param), true));
        }
        return params;
    }
       
    @Override
    protected Map<String, Param> readChannelPayParams(
            JSONObject _paramInfo) throws JSONException {
        Map<String, Param> params = new HashMap<String, Param>();
        // Copies the pay section in the same way as the login params.
        Iterator<String> param_iter = _paramInfo.keys();
        while (param_iter.hasNext()){
            String param = param_iter.next();
            params.put(param, new Param(param , _paramInfo.getString(param), true));
        }
        return params;
    }

}

/*
 * Adapts the unified SDKBase lifecycle to FennoLorSDK calls and reports each outcome back through
 * base-class callbacks. initImpl has to run first: it caches the init params that onLoginSuccess
 * later reads for the app id, and it starts FennoLorSDK with a listener that can report init
 * success or a login. Login and pay each pass a listener whose numeric result code picks the base
 * callback to fire, or none. customAction routes named commands to FennoLorSDK, to Adjust, or to a
 * plugin and then the base class. The static user id saved at login is passed on every later
 * payment.
 */
package com.fennolor.unisdk;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.open.UserInfo;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;
import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener;
import com.fennolor.sdk.plugin.ThirdSDKUtils;
import com.fennolor.sdk.plugin.FennoLorSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel adapter that maps the unified SDK base class onto FennoLorSDK, with Adjust used for
 * attribution events and lifecycle.
 */
public final class FennolorAboardSDK extends SDKBase
{
	private static final String TAG = FennolorAboardSDK.class.getName();
	private static final int CHANNEL_ID = 2003;	
	private static final String CHANNEL_NAME = "Fennolor";
	private static final String VERSION = "0.0.1";
	
	/**
	 * Set from the "userid" field on each successful login and passed to FennoLorSDK.pay; it stays
	 * empty if a payment starts before any login.
	 */
	private static String USER_NAME = "";
    
    /**
     * Init params cached by initImpl and null until then; onLoginSuccess reads the app id from
     * this map, so it relies on initImpl having run first.
     */
    Map<String, Param> initParams = null;
    
    /**
     * 获取渠道ID
     */
    @Override
    public int getChannelId() {
    	return CHANNEL_ID;
    }
 
    /**
     * 获取渠道名称
     */
    @Override
    public String getChannelName() {
    	return CHANNEL_NAME;
    }
    
    /**
     * 获取渠道SDK版本号
     */
    @Override
    protected String getVersion() {
    	return VERSION;
    }
    
    /**
     * 获取appid
     */
    @Override
    public String getChannelAppid() {
    	// Reads the app id that FennolorConfigReader stored under the key "appId", which is
    	// separate from its Param name "channel_appId".
    	return getInitConfig().get("appId").getStringValue();
    }
    
    @Override
    public String getPayInfo(String iap_guid) {
        // Returns an empty string whatever iap_guid is passed.
        String payInfo = "";
        return payInfo;
    }
    
    public FennolorAboardSDK() {
    	super();
    }
    
	@Override
	protected ConfigReader getConfigReader()
	{
		// Supplies FennolorConfigReader, whose init map holds the keys ("appId", "kochavaId",
		// "agreementurl" and the server URLs) that this class reads through getInitConfig.
		return new FennolorConfigReader(getActivity());
	}
	
    @Override
    public void submitUserInfo(UserInfoType userInfoType, UserInfo userInfo,
            CompleteCallBack completeCallBack) {
    	// On login the role id goes to FennoLorSDK as extend info under "RoleId"; a null or empty
    	// role id is only logged. The level branch below is checked separately, and the base
    	// implementation is called afterwards in every case.
    	if(UserInfoType.LOGIN == userInfoType)
    	{
    		String roleId = userInfo.getRoleId();

    	    if(roleId == null || roleId.equals(""))
    	    {
    	    	Log.e("fennolor", "submitExtendInfo RoleId can not found");
    	    }
			else
			{
				HashMap<String,String> extendInfo = new HashMap<String,String>();
				extendInfo.put("RoleId", roleId);
				FennoLorSDK.submitExtendInfo(extendInfo);
			}
    	}   	
    	
		if(UserInfoType.ROLE_LEVEL_CHANGE == userInfoType)
		{
			// A level change is reported twice: once as a traced "LevelAchieved" event, and once
			// as a logger event with the level under "level". Nothing is sent when the level is
			// null.
			if(userInfo != null && userInfo.getLv() != null)
			{
				FennoLorSDK.traceEvent("LevelAchieved", userInfo.getLv());
				
				Map<String,String> logparam = new HashMap<String, String>();
				logparam.put("level", userInfo.getLv());
				
				FennoLorSDK.addLoggerWihtFaceBook("LevelAchieved", logparam);
			}
		}
    	super.submitUserInfo(userInfoType, userInfo, completeCallBack);
    }
    
    public boolean onKeyDown(int _actionCode, KeyEvent _action, CompleteCallBack _callBack)
 	{
 		// Returning false for the back key skips the base handling for it.
 		if(_actionCode == KeyEvent.KEYCODE_BACK)
 		{
 			return false;
 		}
 		else
 			return super.onKeyDown(_actionCode, _action, _callBack);
 	}
    
    
	/**
	 * Reads the channel init params, hands the primary and backup URLs to FennoLorSDK.init, then
	 * sets the optional agreement URL and Kochava id.
	 */
	@Override
	protected void initImpl()
	{		
		LogUtil.i(TAG, "sdk init");
        
        // Each lookup below expects a key that FennolorConfigReader filled from the channel JSON.
        initParams = getInitConfig();
        String APP_ID = initParams.get("appId").getStringValue();
        String APP_KEY = initParams.get("appKey").getStringValue();
        String sdkserver_address = initParams.get("server_oauth_url").getStringValue();
        String sdkserver_back_address = initParams.get("server_back_url").getStringValue();
        String strHostUrl = initParams.get("server_host_url").getStringValue();
        String strHostBackUrl = initParams.get("server_host_back_url").getStringValue();
        
        // Primary then backup order is kept in both lists: server_oauth_url before
        // server_back_url, and server_host_url before server_host_back_url.
        ArrayList<String> urlArr = new ArrayList<String>();
        urlArr.add(sdkserver_address);
        urlArr.add(sdkserver_back_address);
        ArrayList<String> hostArr = new ArrayList<String>();
        hostArr.add(strHostUrl);
        hostArr.add(strHostBackUrl);
        ZLCallbackListener listener = new ZLCallbackListener() {

			@Override
			public void onResponse(int resultCode, String msg) {
				// Code 10000 calls initSucceed, guarded by isInit so that a success on both
				// attempts reports only once. Code 0 is handled as a login result carrying account
				// JSON. Code -9999 starts a second init whose listener has no -9999 case, so a
				// failure there starts no third attempt. Other codes are ignored.
				switch (resultCode) {
				case 10000:
					LogUtil.d("fennolor", "init success from once");
					if (!isInit() ) {
						initSucceed("sdk init success info");
					} 
					break;
				case 0:
					onLoginSuccess(resultCode, msg);
					break;
				case -9999:
					// retry the initialisation once
					ZLCallbackListener listener = new ZLCallbackListener() {

						@Override
						public void onResponse(int resultCode, String msg) {
							switch (resultCode) {
							case 10000:
								LogUtil.d("fennolor", "init success from twice");
								if (!isInit() ) {
									initSucceed("sdk init success info");
								} 
								break;
							case 0:
								onLoginSuccess(resultCode, msg);
								break;
							default:
								break;
							}
						}
					};
					FennoLorSDK.init(SDKBase.getActivity(), listener, APP_ID, APP_KEY, urlArr, hostArr);
					break;
				default:
					break;
				}
			}
			
		};
		
		// The first init request; its listener above may issue init once more.
		FennoLorSDK.init(getActivity(), listener, APP_ID, APP_KEY, urlArr, hostArr);
		
		// The agreement URL and the Kochava id are set right after init is requested, without
		// waiting for its callback; an empty or null value is only logged.
		String strAgreementurl = initParams.get("agreementurl").getStringValue();
        if(strAgreementurl == null || strAgreementurl.equals(""))
        {
        	Log.e("fennolor", "strAgreementurl param config error");
        }
        else
        {
        	FennoLorSDK.setAgreementUrl(strAgreementurl);
        }

        
        String kochavaId = initParams.get("kochavaId").getStringValue();
        if(kochavaId == null || kochavaId.equals(""))
        {
        	Log.e("fennolor", "kochava param config error");
        }
        else
        {
        	FennoLorSDK.initKochavasdkWithAppId(kochavaId);
        }
		
	}
	
	@Override
	protected void doLoginImpl()
	{
		LogUtil.i("fennolor", "user login");
		// The result arrives in login_listener below.
		FennoLorSDK.start(getActivity(), login_listener);
	}
	
	ZLCallbackListener login_listener = new ZLCallbackListener() {

		@Override
		public void onResponse(int resultCode, String msg) {
			// Code 0 parses the account JSON through onLoginSuccess, and codes 3 and -2 both fail
			// the login. Any other code is ignored, so the base class then gets no login outcome.
			switch (resultCode) {
			case 0:
				onLoginSuccess(resultCode, msg);
				break;
			case 3:
				loginFailed("Login failed!");
				break;
			case -2:
				loginFailed("Login failed!");
				break;
			default:
				break;
			}
		}
		
	};
	
	
	@Override
	protected void doLogoutImpl()
	{
		LogUtil.i(TAG, "user logout");
		// Logout only reports success locally; FennoLorSDK is not called.
		logoutSucceed();
	}
	
	ZLPayCallbackListener pay_listener = new ZLPayCallbackListener()
	{

		//实现支付回调方法
		@Override
		public void onResponse(int code, String billId, String order_id) {
			// Codes 8, 9 and 10 map to success, failure and cancellation; any other code reports
			// nothing to the base class.
			switch (code) {
			case 8:
				//支付成功
				paySucceed("pay success!");
				break;
			case 9:
				//支付失败
				payFailed("pay failed!");
				break;
			case 10:
				//支付取消
				payCancelled("pay cancelled!");
				LogUtil.d("fennolor","pay cancel orderid = " + order_id);
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Returns the app label from PackageManager, or null when the package lookup throws;
	 * sharePicture uses it as the default title.
	 */
	private String getApplicationName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = getActivity().getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(getActivity().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : null);
	}
	
	@Override
	protected void doPayImpl( final OrderParams _orderParams)
	{
		LogUtil.i(TAG, "doPayImpl begin");
		String url = "";
		try {
			// The order ext must be JSON with a "NotifyUrl" field; if it is missing or unparsable,
			// the user sees a toast and the payment fails without FennoLorSDK.pay being called.
			JSONObject jsObj = new JSONObject(_orderParams.getExt());
			url = jsObj.getString("NotifyUrl");
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "网络繁忙，请重新支付", Toast.LENGTH_LONG).show();
            payFailed("pay failed info");
            return;
		}
		// Price and server id are sent as decimal strings, for example a price of 600 becomes
		// "600". The literal "1" and "" are passed unchanged on every order, and USER_NAME comes
		// from the most recent login.
		FennoLorSDK.pay(getActivity(), _orderParams.getProductId(),
				_orderParams.getOrderNum(), Integer.toString(_orderParams.getPrice()),"1",
				Integer.toString(_orderParams.getServerId()), url, USER_NAME, "", pay_listener);
        LogUtil.i("fennolor", "doPayImpl end");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data, CompleteCallBack _callback) {
	    // The base class handles the result first, then FennoLorSDK.
	    super.onActivityResult(requestCode, resultCode, data, _callback);
	    FennoLorSDK.handleActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public String customAction(String functionName, HashMap<String, String> params, CustomActionCallBack customActionCallback)
	{
		// Each known name is handled here and returns an empty string, except getChannelType,
		// getKochavaId and getAdjustId, which return values. Unknown names go to
		// UnisdkInterfacePlugin first and reach the base class only when the plugin returns null.
		String handleRes;
		if (functionName.equals("showUserCenter")) 
		{
			FennoLorSDK.startUserCenter();
			handleRes = "";
		}
		else if (functionName.equals("share2Facebook")) 
		{
			shareApp(params);
			handleRes = "";
		}
		else if (functionName.equals("submitAdsInfo")) 
		{
			submitAdsInfo(params);
			handleRes = "";
		}
		else if (functionName.equals("SharePicture")) 
		{
			sharePicture(params);
			handleRes = "";
		}
		else if (functionName.equals("getChannelType")) 
		{
			// Returns the channelType string that FennolorConfigReader copied into the init
			// config.
			handleRes = getInitConfig().get("channelType").getStringValue();
		}
		else if (functionName.equals("getKochavaId")) 
		{
			handleRes = FennoLorSDK.getKochavaId();
		}
		else if (functionName.equals("sendKochavaEvent")) 
		{
			String eventName = params.get("eventName");
			String eventValue = params.get("eventValue");

			// The event name must be non-empty and the value non-null, though an empty value is
			// accepted.
			if(eventName == null || eventValue == null || TextUtils.isEmpty(eventName))
			{
				Log.e(TAG, "sendKochavaEvent error! params error!");
				handleRes = "";
				return handleRes;
			}

			FennoLorSDK.traceEvent(eventName, eventValue);
			handleRes = "";
		}
		else if (functionName.equals("sendAdjustEvent"))
		{
			String eventName = params.get("eventToken");
			String eventValue = params.get("eventValue");

			// Only the token is required; the event is still tracked when eventValue is null or
			// empty.
			if (eventName == null || TextUtils.isEmpty(eventName))
			{
				Log.e(TAG, "sendAdjustEvent error! params error!");
				handleRes = "";
				return handleRes;
			}

			Log.i(TAG, "adjust trackEvent start!");
			AdjustEvent adjustEvent = new AdjustEvent(eventName);

			String keyStr = "";
			String valueStr = "";
			// eventValue is JSON in which adjustType, extKey and extValue are all required. "pay"
			// adds revenue from price and currency plus a non-empty orderId if present, "callback"
			// and "partner" add extKey/extValue as that kind of parameter, and other types add
			// nothing. If a field is missing, the event is still tracked with whatever was set
			// before the exception.
			if (eventValue != null && !TextUtils.isEmpty(eventValue))
			{
				try {
					JSONObject eventValueInfo = new JSONObject(eventValue);
					String adjustType = eventValueInfo.getString("adjustType");
					keyStr = eventValueInfo.getString("extKey");
					valueStr = eventValueInfo.getString("extValue");
					if (adjustType.equals("pay"))
					{
						Log.d(TAG, "start adjust pay!");
						String price = eventValueInfo.getString("price");
						String currency = eventValueInfo.getString("currency");
						Log.d(TAG, "adjust pay! price = " + price + " currency = " + currency);
						if (eventValueInfo.has("orderId"))
						{
							String orderId = eventValueInfo.getString("orderId");
							if (!TextUtils.isEmpty(orderId))
							{
								adjustEvent.setOrderId(orderId);
								Log.d(TAG, "ajust pay! orderId = " + orderId);
							}
						}
						adjustEvent.setRevenue(Double.parseDouble(price), currency);
						Log.d(TAG, "adjust pay! setRevenue price = " + Double.parseDouble(price));
					}
					else if (adjustType.equals("callback"))
					{
						adjustEvent.addCallbackParameter(keyStr, valueStr);
					}
					else if (adjustType.equals("partner"))
					{
						adjustEvent.addPartnerParameter(keyStr, valueStr);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.d(TAG, "send adjust event error! get params error!");
				}
			}

			Adjust.trackEvent(adjustEvent);
			Log.i(TAG, "adjust trackEvent end!");

			handleRes = "";
		}
		else if (functionName.equals("setAdjustOffLine"))
		{
			String offLineModle = params.get("offLineModle");
			// Only the exact strings "true" and "false" change offline mode; any other value
			// leaves it unchanged.
			if (offLineModle.equals("true"))
			{
				Adjust.setOfflineMode(true);
			}
			else if (offLineModle.equals("false"))
			{
				Adjust.setOfflineMode(false);
			}

			handleRes = "";
		}
		else if (functionName.equals("setAdjustEnable"))
		{
			String adjustEnable = params.get("adjustEnable");
			// As with offline mode, only "true" or "false" change the enabled state.
			if (adjustEnable.equals("true"))
			{
				Adjust.setEnabled(true);
			}
			else if (adjustEnable.equals("false"))
			{
				Adjust.setEnabled(false);
			}
			handleRes = "";
		}
		else if (functionName.equals("setAdjustGdprForgetMe"))
		{
			Adjust.gdprForgetMe(getActivity());
			handleRes = "";
		}
		else if (functionName.equals("getAdjustId"))
		{
			handleRes = Adjust.getAdid();
		}
		else
		{
			handleRes = UnisdkInterfacePlugin.onCustomAction(this, getInitConfig(), getLoginConfig(),  getPayConfig(), functionName, params, customActionCallback);
			if(handleRes == null){
				handleRes = super.customAction(functionName, params, customActionCallback);
			}
		}
		return handleRes;
	}
	
	private void shareApp(Map<String, String> params) {
		String imageUrl = params.get("imageUrl");
		String title = params.get("title");
		String description = params.get("description");
		String targetUrl = params.get("targetUrl");
		Log.i("fennolor", "share app");

		// All four fields must be non-empty, otherwise only an error is logged. The share target
		// is fixed to ThirdSDKUtils.PLATFORM_FB.
		if(imageUrl == null || imageUrl.equals("") || title == null || title.equals("") || description == null || description.equals("") || targetUrl == null || targetUrl.equals(""))
		{
			Log.e("fennolor", "share params error");
		}
		else
		{
			HashMap<String, String> shareParams = new HashMap<>();
			shareParams.put("imageUrl", imageUrl);
			shareParams.put("title", title);
			shareParams.put("description", description);
			shareParams.put("targetUrl", targetUrl);
			FennoLorSDK.shareGameAppWithType(shareParams, ThirdSDKUtils.PLATFORM_FB,3000);
		}
	}
	
	private void sharePicture(Map<String, String> params) {
		String platform = params.get("platform");
		String imageUrl = params.get("picture_path");
		String title = params.get("title");
		// Only a missing title falls back to the app label; an empty-string title is kept and then
		// fails the check below.
		if(title == null)
		{
			title = getApplicationName();
		}
		String description = params.get("describe");
		String targetUrl = params.get("linkUrl");
		Log.i("fennolor", "share app");

		// Unlike shareApp, the platform comes from the caller, and the caller's keys picture_path,
		// describe and linkUrl are renamed to imageUrl, description and targetUrl.
		if(platform == null || platform.equals("") || imageUrl == null || imageUrl.equals("") 
				|| title == null || title.equals("") || description == null || description.equals("") 
				|| targetUrl == null || targetUrl.equals(""))
		{
			Log.e("fennolor", "share params error");
		}
		else
		{
			HashMap<String, String> shareParams = new HashMap<>();
			shareParams.put("imageUrl", imageUrl);
			shareParams.put("title", title);
			shareParams.put("description", description);
			shareParams.put("targetUrl", targetUrl);
			FennoLorSDK.shareGameAppWithType(shareParams, platform, 3002);
		}
	}
	
	private void submitAdsInfo(Map<String, String> params)
	{
		String type = params.get("type");
		String price = params.get("price");

		// With no type nothing is sent. A non-empty price is attached to both the traced event and
		// the logger event (under "price"); otherwise both are sent without a value.
		if(type != null && !type.equals(""))
		{
			if(price != null && !price.equals(""))
			{
				FennoLorSDK.traceEvent(type, price);
				Map<String,String> logparam = new HashMap<String, String>();
				logparam.put("price", price);
				FennoLorSDK.addLoggerWihtFaceBook(type, logparam);
			}
			else
			{
				FennoLorSDK.traceEvent(type);
				FennoLorSDK.addLoggerWihtFaceBook(type, null);
			}
		}
	}

	/**
	 * msg is JSON whose "accountinfo" value is read as a string and parsed again; it must contain
	 * token and userid. Any exception, including a missing field, becomes loginFailed.
	 */
	private void onLoginSuccess(int resultCode, String msg)
	{
		JSONObject jo;
		try {
			jo = new JSONObject(msg);
			JSONObject userInfo = new JSONObject(jo.getString("accountinfo"));
			String token = userInfo.getString("token");
			USER_NAME = userInfo.getString("userid");
			
			// The token is joined to the app id, for example "abc" with app id "42" becomes
			// "abc$sdk$1.0$42"; the user id gets a "$fennolor" suffix.
			getAccount().setToken(token+"$sdk$1.0$"+initParams.get("appId").getStringValue());
			getAccount().setUserId(USER_NAME+"$fennolor");
			// loginSucceed runs only after both the token and the user id are set on the account.
			loginSucceed("");
			
		} catch (Exception e) {
			loginFailed("Login failed!");
			e.printStackTrace();
		}
	}

	@Override
	public void onPause(CompleteCallBack _callBack) {
		super.onPause(_callBack);
		// Adjust is notified after the base handler here and in onResume.
		Adjust.onPause();
	}

	@Override
	public void onResume(CompleteCallBack _callBack) {
		super.onResume(_callBack);
		Adjust.onResume();
	}

}

/*
 * Bridges native code to Android services: native code calls action with a command name and a map
 * of string parameters, and gets a string back, which is empty for commands without a result,
 * unknown names or any caught exception. Work that needs the UI thread is posted with
 * runOnUiThread, so those commands return before it runs, and results such as battery readings,
 * dialog clicks and permission grants come back later through the native methods. The constructor
 * stores itself in the static currentZLUtility and sets the static clipboard manager, so the last
 * instance built is the one the static methods use. getBrightness must run, and its posted task
 * finish, before getOldBrightness reports the window value.
 */
package com.fennolor.ZLUtility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.WindowManager.LayoutParams;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.fennolor.game.utils.share.ShareUtil;
import com.fennolor.sdk.photo.ZLPhotoUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tieba.baidu.com.tiebasharesdk.InitCallBack;
import tieba.baidu.com.tiebasharesdk.InitResult;
import tieba.baidu.com.tiebasharesdk.TiebaShareSDK;
import tieba.baidu.com.tiebasharesdk.data.ImgShareContent;

public class ZLUtility implements ActivityCompat.OnRequestPermissionsResultCallback{
	/**
	 * 0xFFFFFFFF is -1 as an int. The mobile code is 200 plus the generation class from
	 * getNetworkClass, so an LTE link reports 204.
	 */
	static final int CONNECT_TYPE_UNAVAILABLE = 0xFFFFFFFF;
	static final int CONNECT_TYPE_UNKNOWN = 0;
	static final int CONNECT_TYPE_WIFI = 100;
	static final int CONNECT_TYPE_MOBILE = 200;

    private static String TAG = "zlutility";
    /**
     * Static cache written by the task getBrightness posts and read by getOldBrightness; -1.0f is
     * also the window value for no brightness override.
     */
    private static float screenBrightness = -1.0f;
    private static String deviceToken = "";

	/**
	 * Activity used for system services, the UI thread, dialogs and starting other activities in
	 * every method.
	 */
	private Activity mActivity;
	/**
	 * Non-null once monitorBatteryState has registered it, which is how getBattery avoids a second
	 * registration.
	 */
	private BroadcastReceiver batteryLevelRcvr;
	private IntentFilter batteryLevelFilter;

    /**
     * Static and taken from the application context, so each new instance replaces it.
     */
    private static ClipboardManager clipboardManager;

	/**
	 * Set by each constructor; setMyExceptionHandler and restoreDefaultExceptionHandler do nothing
	 * while it is null.
	 */
	public static ZLUtility currentZLUtility;

	public static native void onLowMemory(int level);
	/**
	 * btnIndex is 1 for the positive button, 2 for the second button and 3 for the third, and tag
	 * echoes the value passed to showMessageBox.
	 */
	public static native void onMessageBoxClick(int btnIndex, int tag);
	/**
	 * result is 1 when the permission was granted and 0 otherwise.
	 */
	public static native void onPermissionResult(int requestCode, String permission, int result);



	public ZLUtility(Activity activity) {
		Log.i(TAG, "ZLUtility Constructor called with currentActivity = " + activity);
		mActivity = activity;
		currentZLUtility = this;

        clipboardManager = (ClipboardManager)mActivity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
	}

	/**
	 * Called on every battery broadcast with a percentage or -1, the raw temperature extra and the
	 * raw status extra.
	 */
	public native void onBattery(int batteryLevel, int temperature, int status);
	/**
	 * Starts monitoring instead of returning a value. ACTION_BATTERY_CHANGED is a sticky
	 * broadcast, so registering also delivers the current state at once, and later changes keep
	 * calling onBattery.
	 */
	private void getBattery() {
		// The null check is made again on the UI thread, where the receiver is assigned, so two
		// calls in quick succession register it once.
		if (batteryLevelRcvr == null) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (batteryLevelRcvr == null) monitorBatteryState();
				} 
			});
		}
	}


	private void monitorBatteryState() {
		batteryLevelRcvr = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
					int rawLevel = intent.getIntExtra("level", -1);
					int scale = intent.getIntExtra("scale", -1);
					int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
					int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
					int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);

					// Multiplying before dividing keeps the integer division from truncating: raw
					// level 45 on a scale of 50 gives 4500 / 50 = 90, while 45 / 50 * 100 would
					// give 0.
					int level = -1;  // percentage, or -1 for unknown
					if (rawLevel >= 0 && scale > 0) {
						level = (rawLevel * 100) / scale;
					}

					// Any status other than the four known ones, such as BATTERY_STATUS_UNKNOWN or
					// the -1 default, reports the level as -1 even when a percentage was computed.
					switch(status)
					{
					case BatteryManager.BATTERY_STATUS_CHARGING:
					case BatteryManager.BATTERY_STATUS_DISCHARGING:
					case BatteryManager.BATTERY_STATUS_FULL:
					case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
						break;

					default:
						level = -1;
						break;
					}

					// The temperature is the BatteryManager extra as delivered, in tenths of a
					// degree Celsius, or -1 when missing.
					onBattery(level, temperature, status);
				}
			}
		};
		batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		mActivity.registerReceiver(batteryLevelRcvr, batteryLevelFilter);
	}

	/**
	 * Returns nothing: the posted task copies the window brightness into the static cache, and the
	 * caller reads it later with getOldBrightness.
	 */
	public void getBrightness() {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				LayoutParams lp = mActivity.getWindow().getAttributes();
				screenBrightness = lp.screenBrightness;
			} 
		});
	}

	/**
	 * Changes only this window's brightness, not the system setting; LayoutParams takes 0 to 1,
	 * and a negative value returns the window to the user's preferred brightness.
	 */
	public void setBrightness(final float brightness) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				LayoutParams lp = mActivity.getWindow().getAttributes();
				lp.screenBrightness = brightness;
				mActivity.getWindow().setAttributes(lp);
			}
		});
	}

	/**
	 * Returns whatever the last completed getBrightness task stored, so a read right after
	 * getBrightness can still give the older value or -1.0f.
	 */
	public float getOldBrightness() {
		return screenBrightness;
	}

    public void setClipboard(String str){
        if(clipboardManager != null){
            clipboardManager.setText(str);
        }
    }

    /**
     * Returns an empty string when there is no manager or no text, so an empty clipboard and an
     * unavailable one look the same to the caller.
     */
    public String getClipboard(){
        String clipboard = "";
        if(clipboardManager != null){
            CharSequence text = clipboardManager.getText();
            if(text != null){
                clipboard = text.toString();
            }
        }
        return clipboard;
    }

	@SuppressWarnings("deprecation")
	public int getNetworkState() {
		int networkCode = CONNECT_TYPE_UNKNOWN;

		ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isAvailable()) {
			NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiNetwork.getState() == NetworkInfo.State.CONNECTED) {
				return CONNECT_TYPE_WIFI; 
			}
			NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobileNetwork.getState() == NetworkInfo.State.CONNECTED) {
				// The class comes from the active network's subtype, not from the mobile
				// NetworkInfo fetched above.
				return CONNECT_TYPE_MOBILE + getNetworkClass(activeNetwork.getSubtype());
			}
		} else {
			networkCode = CONNECT_TYPE_UNAVAILABLE;
		}
		return networkCode;
	}

	/**
	 * Maps a telephony subtype to 2, 3 or 4 by generation; any subtype not listed, including
	 * NETWORK_TYPE_UNKNOWN, gives 0, so such a mobile link reports plain 200.
	 */
	protected int getNetworkClass(int networkType) {
		int type = 0;	
		switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN: {
				type = 2;
				break;
			}

			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP: {
				type = 3;
				break;
			}

			case TelephonyManager.NETWORK_TYPE_LTE: {
				type = 4;
				break;
			}

			default:
		}
		return type;
	}

	/**
	 * Returns the first five digits of the subscriber ID, which under the IMSI layout are the
	 * three-digit country code and two-digit network code. It returns "" when the ID is null or
	 * shorter than five characters, and a call without the phone-state permission throws, which
	 * action turns into an empty result.
	 */
	public String getNetworkProviderID() {
		String providerID = "";
		TelephonyManager telManager = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = telManager.getSubscriberId();
		if (IMSI != null && IMSI.length() >= 5) {
			providerID = IMSI.substring(0, 5);
		}
		return providerID;
	}


	/**
	 * Restarts the app by scheduling its launch intent 100 ms ahead with AlarmManager and then
	 * ending the process. Any failure is only logged, and the process keeps running.
	 */
	public void restart() {
		Context context = mActivity;
		try {
			if (context != null) {
				PackageManager pm = context.getPackageManager(); 
				if (pm != null) {
					Intent mStartActivity = pm.getLaunchIntentForPackage(
							context.getPackageName()
							);
					if (mStartActivity != null) {
						mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// A fixed request code lets FLAG_CANCEL_CURRENT replace the pending intent
						// left by an earlier restart.
						int mPendingIntentId = 1105218881;
						PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity,
								PendingIntent.FLAG_CANCEL_CURRENT);
						AlarmManager mgr = (AlarmManager)context.
							getSystemService(Context.ALARM_SERVICE);
						mgr.set(AlarmManager.RTC,
								System.currentTimeMillis() + 100,
								mPendingIntent);
						Log.i(TAG, "Restart application...");
						// The alarm must be set before exiting; once the process is gone, only the
						// alarm can relaunch the app.
						System.exit(0);
					} else { 
						Log.e(TAG, "Was not able to restart application, mStartActivity null");
					} 
				} else { 
					Log.e(TAG, "Was not able to restart application, PM null");
				} 
			} else { 
				Log.e(TAG, "Was not able to restart application, Context null");
			} 
		} catch (Exception ex) { 
			Log.e(TAG, "Was not able to restart application");
		} 
	}


	/**
	 * Empty body, so the initApollo command only returns an empty string.
	 */
	public void initApollo() {
	}

	/**
	 * Opens the url for the player in the browser; a url without a scheme is taken as http.
	 */
	public void startWebView(String url) {
		final Uri uri = Uri.parse(url.contains("://") ? url : "http://" + url);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});
	}

	/**
	 * Falls back to default_value both when the key is absent and when it maps to null; the map
	 * itself must be non-null.
	 */
	public static String getValue(HashMap<String, String> map, String key, String default_value) {
		String value = map.get(key);
		if (value == null) {
			value = default_value;
		}
		return value;
	}

	/**
	 * 代码 判断权限
	 */

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for(int i = 0;i<grantResults.length;++i){
			if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
				onPermissionResult(requestCode,permissions[i],1);
			}else {
				onPermissionResult(requestCode,permissions[i],0);
			}
		}
	}

	/**
	 * 代码 检测是否有权限
	 */
	private boolean checkSelfPermission(String permission){
		// True only for PERMISSION_GRANTED; a denied or unknown permission gives false.
		return ActivityCompat.checkSelfPermission(mActivity,permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 代码 检测权限
	 */

	private boolean shouldShowRequestPermission(String permission) {
		// Per ActivityCompat, true when the app should show a reason before asking again, and
		// false both before the first request and after a permanent refusal.
		return ActivityCompat.shouldShowRequestPermissionRationale(mActivity,permission);
	}

	/**
	 * 代码 请求权限
	 */
	private void requestPermissions(final String permission,final int requestCode){
		// The request is posted to the UI thread; the answer arrives later through
		// onRequestPermissionsResult with the same requestCode.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ActivityCompat.requestPermissions(mActivity,new String[]{permission},requestCode);
			}
		});
	}
	/**
	 * Opens this app's details page in system settings, where the user can change permissions that
	 * can no longer be requested from the app.
	 */
	private void showPermissionSettings(){
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.fromParts("package", mActivity.getApplicationContext().getPackageName(), null));
				mActivity.startActivity(intent);
			}
		});
	}



	public int getOSSdkVersion(){
	    return Build.VERSION.SDK_INT;
    }

    /**
     * Reads the target SDK from this package's info and returns 0 if the lookup throws.
     */
    public int getTargetSdkVersion(){
		int targetSdkVersion = 0;
		try {
			final PackageInfo info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
			targetSdkVersion = info.applicationInfo.targetSdkVersion;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return targetSdkVersion;
	}

	/**
	 * Returns the package versionCode, or 1 if the lookup throws.
	 */
	int getAndroidVersionCode() {
		int versionCode = 1;
		try {
			PackageManager pm = mActivity.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(mActivity.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	
	/**
	 * Clicking the only button reports index 1. No cancel listener is set, so dismissing the
	 * dialog with Back sends no callback.
	 */
	public void showMessageBox(final String message, final String title, final int tag, final String btnOKText) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setMessage(message).setTitle(title);

				builder.setPositiveButton(btnOKText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onMessageBoxClick(1, tag);
					}
				});

				builder.create().show();
			}
		});
	}

	/**
	 * The positive button reports 1 and the negative button reports 2.
	 */
	public void showMessageBox(final String message, final String title, final int tag, final String btnOKText, final String btnCancelText) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setMessage(message).setTitle(title);
				builder.setPositiveButton(btnOKText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onMessageBoxClick(1, tag);
					}
				});
				builder.setNegativeButton(btnCancelText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onMessageBoxClick(2, tag);
					}
				});
				builder.create().show();
			}
		});
	}

	/**
	 * The neutral button reports 2 and the negative button 3 here, while in the two-button form
	 * the negative button reports 2.
	 */
	public void showMessageBox(final String message, final String title, final int tag, final String btnOKText, final String btnOtherText, final String btnCancelText) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setMessage(message).setTitle(title);
				builder.setPositiveButton(btnOKText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onMessageBoxClick(1, tag);
					}
				});
				builder.setNeutralButton(btnOtherText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onMessageBoxClick(2, tag);
					}
				});
				builder.setNegativeButton(btnCancelText, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onMessageBoxClick(3, tag);
					}
				});
				builder.create().show();
			}
		});
	}

	/**
	 * Dispatches on the exact command name. Commands that post work to the UI thread return ""
	 * before it runs; a parse error or other exception is printed and also yields "".
	 */
	public String action(String methodName, HashMap<String, String> methodParams) {
		try {
			if (methodName.equals("getBattery")) {
				getBattery();
			} else if (methodName.equals("setBrightness")) {
				// The brightness is read under the key "1", and a missing key gives full
				// brightness 1.0.
				float brightness = Float.parseFloat(getValue(methodParams, "1", "1"));
				setBrightness(brightness);
			} else if (methodName.equals("getBrightness")) {
				getBrightness();
			} else if (methodName.equals("getOldBrightness")) {
				return Float.toString(getOldBrightness());
			} else if (methodName.equals("getNetworkState")) {
				return Integer.toString(getNetworkState());
			} else if (methodName.equals("getNetworkProviderID")) {
				return getNetworkProviderID();
			} else if (methodName.equals("openUrl")) {
				// With no url parameter a fixed default address is opened, and startWebView adds
				// the http prefix.
				startWebView(getValue(methodParams, "url", "www.163.com"));
			} else if (methodName.equals("restart")) {
				restart();
			} else if (methodName.equals("initApollo")) {
				initApollo();
			} else if (methodName.equals("getCpuName")) {
				return getCpuName();
			}else if (methodName.equals("isAllowed")){
				// A missing op keeps -1 and falls through to return "", so callers get "true" or
				// "false" only when op is given.
				int op = Integer.parseInt(getValue(methodParams, "op", "-1"));
				if (op != -1){
					return isAllowed(mActivity,op) ? "true" : "false";
				}
			}else if(methodName.equals("registerXG")){
				registerXG();
			}else if(methodName.equals("unRegisterXG")){
				unRegisterXG();
			}else if(methodName.equals("registerXGAccount")){
				registerXGAccount(getValue(methodParams,"account",""));
			}else if(methodName.equals("setXGTag")){
				setXGTag(getValue(methodParams,"tag",""));
			}else if(methodName.equals("delXGTag")){
				delXGTag(getValue(methodParams,"tag",""));
			}else if(methodName.equals("enableXGDebug")){
				enableXGDebug(getValue(methodParams,"debug","false"));
			}else if(methodName.equals("setXGAccessId")){
				setXGAccessId(getValue(methodParams,"accessId",""));
			}else if(methodName.equals("setXGAccessKey")){
				setXGAccessKey(getValue(methodParams,"accessKey",""));
			}else if(methodName.equals("getToken")){
				return getToken();
			}else if(methodName.equals("initTiebaShareSDK")){
				// Uses map.get directly, so missing keys are passed on as null rather than as
				// defaults.
				InitTiebaShareSDK(methodParams.get("debug"),methodParams.get("appid"),methodParams.get("userid"));
			}else if(methodName.equals("shareToTiebaWithPath")){
				ShareToTiebaWithPath(methodParams.get("title"),methodParams.get("scheme"),methodParams.get("rewardParam"),methodParams.get("imgContent"));
			}else if(methodName.equals("shareTo")){
				shareTo(methodParams);
			}else if(methodName.equals("getImage")){
				getImage(methodParams);
			}else if(methodName.equals("addLocalNotification")){   //设定定时通知
				addLocalNotification(methodParams.get("title"),methodParams.get("content"),methodParams.get("date"),methodParams.get("hour"),methodParams.get("minute"));
			}else if(methodName.equals("clearLocalNotifications")){
				clearLocalNotifications();
            }else if(methodName.equals("setClipboard")){ //复制到系统剪贴板
                setClipboard(methodParams.get("text"));
            }else if(methodName.equals("getClipboard")){ //获取系统剪贴板中内容
                return getClipboard();
			}else if(methodName.equals("checkSelfPermission")){   //代码 检查权限
				return checkSelfPermission(methodParams.get("permission")) ? "true" : "false";
			}else if(methodName.equals("shouldShowRequestPermission")){
				return shouldShowRequestPermission(methodParams.get("permission")) ? "true" : "false";
			}else if(methodName.equals("requestPermissions")){
				// A missing requestCode is sent as 0.
				int requestCode = Integer.parseInt(getValue(methodParams, "requestCode", "0"));
				requestPermissions(methodParams.get("permission"),requestCode);
			}else if(methodName.equals("showPermissionSettings")){
				showPermissionSettings();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static boolean isAllowed(Context context, int op){
		String packageName = null;
		Log.d("msdk", "api level: "+ Build.VERSION.SDK_INT);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return true;
		}
		packageName = context.getApplicationContext().getPackageName();
		AppOpsManager appopsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
		Class[] opsParam = {int.class, int.class, String.class};

		Object[] opsValue = {
				op, Binder.getCallingUid(), packageName
		};

		try{
			Method method = appopsManager.getClass().getDeclaredMethod("checkOpNoThrow",opsParam);
			Object res = method.invoke(appopsManager,opsValue);
			Log.d("msdk", "invoke checkOpNoThrow: "+res);
			if (res instanceof Integer) {
				int r = ((Integer) res).intValue();
				if (r == 0) {
					Log.d("msdk", "allowed");
					return true;
				}
			}
		}catch (Exception e){
			Log.e("msdk", "invoke error: "+e);
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the text after the first colon of the first line containing "Hardware", so "Hardware
	 * : Foo" gives " Foo" with its leading space. With no such line it returns "$" plus
	 * Build.HARDWARE; a read error, or a matching line without a colon, gives "$$" plus
	 * Build.HARDWARE.
	 */
	public String getCpuName() {		
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader br = new BufferedReader(fr);
			String text;
			while ((text = br.readLine()) != null) {
				if (text.contains("Hardware")) {
					br.close();
					String[] array = text.split(":");
					return array[1];
				}
			}

			br.close();
			return "$" + Build.HARDWARE; 
		}
		catch (Exception e) {
			return "$$" + Build.HARDWARE;
		}
	}

	public void _setMyExceptionHandler() { 
		CrashExceptionHandler.getInstance().init(mActivity);
	}

	public void _restoreDefaultExceptionHandler() { 
		CrashExceptionHandler.getInstance().restore();
	}

	/**
	 * Static entry point that forwards to the latest instance and does nothing before one is
	 * constructed.
	 */
	public static void setMyExceptionHandler() { 
		if (currentZLUtility != null) {
			currentZLUtility._setMyExceptionHandler();
		}
	}

	/**
	 * Static counterpart of _restoreDefaultExceptionHandler, a no-op while currentZLUtility is
	 * null.
	 */
	public static void restoreDefaultExceptionHandler() { 
		if (currentZLUtility != null) {
			currentZLUtility._restoreDefaultExceptionHandler();
		}
	}

	/**
	 * Initializes the share SDK, sets debug mode only for the exact string "true", then registers
	 * a callback that only logs whether initialization succeeded.
	 */
	public void InitTiebaShareSDK(String isDebug,String appId,String userId){
		Log.d("ZLUtility","ZLUtility InitTiebaShareSDK Params : " + isDebug + " " + appId + " " + userId);
		TiebaShareSDK.init(mActivity.getApplication(),mActivity,appId,userId);
		TiebaShareSDK.setIsDebug(isDebug.equals("true"));
		TiebaShareSDK.setInitCallBack(new InitCallBack() {
			@Override
			public void onInit(InitResult initResult) {
				if(initResult == null || !initResult.isSuccess){
                    if(initResult == null){
                        Log.d("ZLUtility","ZLUtility InitTiebaShareSDK Failed Unknow Error ");
                    }else{
                        Log.d("ZLUtility","ZLUtility InitTiebaShareSDK Failed Error Msg : " + initResult.errmsg);
                    }
				}else{
					Log.d("ZLUtility","ZLUtility InitTiebaShareSDK Success");
				}
			}
		});
	}


	public void ShareToTiebaWithPath(String title,String scheme,String rewardParam,String imgContent){
		Log.d("ZLUtility","ZLUtility ShareToTiebaWithPath  " + title + " " + scheme + " " + rewardParam + " " + imgContent);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The share content is built and sent on the UI thread, after this method has
				// returned.
				ImgShareContent imageShare = new ImgShareContent(title,scheme,rewardParam,imgContent);
				TiebaShareSDK.shareContent(imageShare);
			}
		});

	}

	/**
	 * Registers the device for push on the UI thread; success or failure is only logged, and the
	 * token is read later through getToken.
	 */
	public void registerXG(){

		Log.d("TPush", "registerXG :" );
		mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
				XGPushManager.registerPush(mActivity.getApplicationContext(), new XGIOperateCallback() {
					@Override
					public void onSuccess(Object o, int i) {
						Log.w("TPush", "registerXG Success" + o);
					}

					@Override
					public void onFail(Object o, int i, String s) {
						Log.w("TPush", "registerXG Failed " + i + " " + s);
					}
				});
            }
        });
	}

	public void unRegisterXG(){
		mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
				XGPushManager.unregisterPush(mActivity.getApplicationContext());
            }
        });
	}

	/**
	 * Registers for push bound to the given account; the outcome is only logged with the account
	 * and the returned token.
	 */
	public void registerXGAccount(final String account){
		mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XGPushManager.registerPush(mActivity.getApplicationContext(), account, new XGIOperateCallback(){
                    @Override
                    public void onSuccess(Object o, int i) {
                        Log.w("TPush","+++ register push for account:"+ account +" sucess. token:"+o);
                    }

                    @Override
                    public void onFail(Object o, int i, String s) {
                        Log.w("TPush","+++ register push for account:"+ account +" fail. token:"+o
                                + ", errCode:" + i + ",msg:"+ s);
                    }
                });
            }
        });
		
	}

	public void setXGTag(final String tag){
		mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XGPushManager.setTag(mActivity.getApplicationContext(),tag);
            }
        });
	}

	public void delXGTag(final String tag){
		mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XGPushManager.deleteTag(mActivity.getApplicationContext(),tag);
            }
        });
	}

	/**
	 * Unlike the other push methods, runs on the calling thread and returns the stored token
	 * directly.
	 */
	public String getToken(){
		return XGPushConfig.getToken(mActivity.getApplicationContext());
	}

	/**
	 * Only the exact string "true" enables debug; anything else disables it.
	 */
	public void enableXGDebug(final String debugable){
		mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XGPushConfig.enableDebug(mActivity.getApplicationContext(),debugable.equals("true"));
            }
        });
	}

	public void setXGAccessId(final String accessId){
		// A non-numeric accessId throws NumberFormatException here, on the calling thread, where
		// the try block in action catches it.
		final long id = Long.parseLong(accessId);
		mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XGPushConfig.setAccessId(mActivity.getApplicationContext(),id);
            }
        });
	}

	public void setXGAccessKey(final String accessKey){
		mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XGPushConfig.setAccessKey(mActivity.getApplicationContext(),accessKey);
            }
        });
	}

    /**
     * All five values are passed to the local message as strings; the push library interprets the
     * date and time fields.
     */
    public void addLocalNotification(final String title, final String msgContent,final String date,final String hour,final String minute) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.w("ZLUtility", "addLocalNotification");
                XGLocalMessage msg = new XGLocalMessage();
                msg.setTitle(title);
                msg.setContent(msgContent);
                msg.setDate(date);
                msg.setHour(hour);
                msg.setMin(minute);
                XGPushManager.addLocalNotification(mActivity, msg);

            }
        });
    }

    public void clearLocalNotifications() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.w("ZLUtility", "clearLocalNotifications");
                XGPushManager.clearLocalNotifications(mActivity);

            }
        });
    }

	/**
	 * When an image pick is already in progress, it calls checkNeedReSetGetImage instead of
	 * starting a second one.
	 */
	private void getImage(HashMap<String, String> methodParams) {
		if (ZLPhotoUtils.getInstance().isGetImage()) {
			ZLPhotoUtils.getInstance().checkNeedReSetGetImage();
		} else {
			ZLPhotoUtils.getInstance().getImage(mActivity);
		}
	}

	/**
	 * Copies the share fields into a new map, renaming picture_path to picture_uri, icon_path to
	 * icon_uri and describe to "discribe", and stores missing keys as null. share_type is
	 * required: a missing or non-numeric value throws, action catches it, and nothing is shared.
	 */
	private void shareTo(final HashMap<String, String> methodParams) {
		System.out.println("shareTo:"+ methodParams.toString());
		Map<String, String> params = new HashMap<String, String>();

							//图
		String picturePath = methodParams.get("picture_path");
		params.put("picture_uri", picturePath);
		System.out.println("picture_path:"+ picturePath);

		String iconPath = methodParams.get("icon_path");
		params.put("icon_uri", iconPath);
		System.out.println("icon_path:"+ iconPath);

		String describe = methodParams.get("describe");
		params.put("discribe", describe);
		System.out.println("describe:"+ describe);

		String title = methodParams.get("title");
		params.put("title", title);
		System.out.println("title:"+ title);

		String targetUrl = methodParams.get("target_url");
		params.put("target_url", targetUrl);
		System.out.println("target_url:"+ targetUrl);

							//文字
		String platform = methodParams.get("platform");
		System.out.println("platform:"+ platform);

		String share_type = methodParams.get("share_type");
		int share_type_id = Integer.valueOf(share_type);
		System.out.println("share_type:"+ share_type+" "+share_type_id);

		String default_text = methodParams.get("default_text");
		params.put("default_text", default_text);
		System.out.println("default_text:"+ default_text);

		String data_url = methodParams.get("data_url");
		params.put("data_url", data_url);
		System.out.println("data_url:"+ data_url);

		String data_hd_url = methodParams.get("data_hd_url");
		params.put("data_hd_url", data_hd_url);
		System.out.println("data_hd_url:"+ data_hd_url);

		String lowband_url = methodParams.get("lowband_url");
		params.put("lowband_url", lowband_url);
		System.out.println("lowband_url:"+ lowband_url);

		String audio_url = methodParams.get("audio_url");
		params.put("audio_url", audio_url);
		System.out.println("audio_url:"+ audio_url);

		String video_url = methodParams.get("video_url");
		params.put("video_url", video_url);
		System.out.println("video_url:"+ video_url);

							//分享类型
		List<Integer> shareTypeList = new ArrayList<Integer>();
		shareTypeList.add(share_type_id);
		
		if (methodParams.get("share_type_1") != null) {
			String share_type_1 = methodParams.get("share_type_1");
			int share_type_1_id = Integer.valueOf(share_type_1);
			System.out.println("share_type_1:"+ share_type_1);

			shareTypeList.add(share_type_1_id);
		}
		
		if (methodParams.get("share_type_2") != null) {
			String share_type_2 = methodParams.get("share_type_2");
			int share_type_2_id = Integer.valueOf(share_type_2);
			System.out.println("share_type_2:"+ share_type_2);

			shareTypeList.add(share_type_2_id);
		}

		ShareCallBack shareCallBack = new ShareCallBack();
		ShareUtil.getInstance().shareWithType(mActivity, params, platform, shareTypeList, shareCallBack);
	}


}

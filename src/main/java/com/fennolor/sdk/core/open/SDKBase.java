/*
 * Implements the channel SDK's calls for every channel. init reads the channel config through the
 * subclass's ConfigReader, and init, login, logout and pay each store the caller's callback and
 * then run the subclass's *Impl method. The subclass reports the outcome later through
 * initSucceed, loginSucceed, payFailed and the like, which pass a RESULT_* code to the stored
 * callback. Only one callback of each kind is kept, so a result goes to the callback of the latest
 * call of that kind. The other SDKInterface calls only log, report success (submitUserInfo) or
 * answer not handled (onKeyDown, customAction).
 */
package com.fennolor.sdk.core.open;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道SDK基类：读取渠道配置，把初始化、登录、登出、支付交给渠道的*Impl方法，
 * 并把渠道报告的结果交给本次调用传入的回调。
 */
public abstract class SDKBase implements SDKInterface {
    private static final String TAG = "SDKBase";
    /**
     * Static, so every instance shares it; setActivity sets it, and so does each init.
     */
    private static Activity sActivity = null;

    private final Account account = new Account();
    /**
     * Stays null until a config read succeeds, which is how init knows whether to read.
     */
    private Map<String, Param> initConfig = null;
    private Map<String, Param> loginConfig = null;
    private Map<String, Param> payConfig = null;
    /**
     * Set only by initSucceed and never cleared.
     */
    private boolean mIsInit = false;
    /**
     * Each callback is replaced by the next call of its kind, and a result reported after that
     * goes to the newer caller.
     */
    private CompleteCallBack initCallBack;
    private CompleteCallBack loginCallBack;
    private CompleteCallBack logoutCallBack;
    private CompleteCallBack payCallBack;

    public static Activity getActivity() {
        return sActivity;
    }

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    protected abstract ConfigReader getConfigReader();

    protected abstract String getVersion();

    protected abstract void initImpl();

    protected abstract void doLoginImpl();

    protected abstract void doLogoutImpl();

    protected abstract void doPayImpl(OrderParams orderParams);

    /**
     * The channel config is read on the first init; a later init goes on with what was read.
     */
    @Override
    public void init(Activity activity, CompleteCallBack callBack) {
        sActivity = activity;
        initCallBack = callBack;
        // A failed read leaves initConfig null, so the next init reads again; a failure reports
        // RESULT_FAILED and skips initImpl.
        if (initConfig == null) {
            ConfigReader reader = getConfigReader();
            if (!reader.read()) {
                report(callBack, RESULT_FAILED, "channel config error");
                return;
            }
            initConfig = reader.getInitParams();
            loginConfig = reader.getLoginParams();
            payConfig = reader.getPayParams();
        }
        LogUtil.i(TAG, "init " + getChannelName() + " " + getVersion());
        initImpl();
    }

    @Override
    public void login(CompleteCallBack callBack) {
        loginCallBack = callBack;
        doLoginImpl();
    }

    @Override
    public void logout(CompleteCallBack callBack) {
        logoutCallBack = callBack;
        doLogoutImpl();
    }

    @Override
    public void pay(OrderParams orderParams, CompleteCallBack callBack) {
        payCallBack = callBack;
        doPayImpl(orderParams);
    }

    public boolean isInit() {
        return mIsInit;
    }

    public Account getAccount() {
        return account;
    }

    public Map<String, Param> getInitConfig() {
        return initConfig;
    }

    public Map<String, Param> getLoginConfig() {
        return loginConfig;
    }

    public Map<String, Param> getPayConfig() {
        return payConfig;
    }

    protected void initSucceed(String msg) {
        // Set before the callback runs, so a callback that checks isInit sees true.
        mIsInit = true;
        report(initCallBack, RESULT_SUCCESS, msg);
    }

    protected void loginSucceed(String msg) {
        report(loginCallBack, RESULT_SUCCESS, msg);
    }

    protected void loginFailed(String msg) {
        report(loginCallBack, RESULT_FAILED, msg);
    }

    protected void logoutSucceed() {
        // The account is cleared before the callback runs, and the callback gets an empty message.
        account.setToken(null);
        account.setUserId(null);
        report(logoutCallBack, RESULT_SUCCESS, "");
    }

    protected void paySucceed(String msg) {
        report(payCallBack, RESULT_SUCCESS, msg);
    }

    protected void payFailed(String msg) {
        report(payCallBack, RESULT_FAILED, msg);
    }

    protected void payCancelled(String msg) {
        report(payCallBack, RESULT_CANCELLED, msg);
    }

    private static void report(CompleteCallBack callBack, int code, String msg) {
        LogUtil.d(TAG, "result " + code + ": " + msg);
        // A null callback gets only the log line.
        if (callBack != null) {
            callBack.onComplete(code, msg);
        }
    }

    @Override
    public void submitUserInfo(UserInfoType userInfoType, UserInfo userInfo, CompleteCallBack completeCallBack) {
        LogUtil.d(TAG, "submitUserInfo " + userInfoType + " " + userInfo);
        // Reports success at once and sends nothing on.
        report(completeCallBack, RESULT_SUCCESS, "");
    }

    /**
     * The base handles no key, so the game does.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, CompleteCallBack callBack) {
        LogUtil.d(TAG, "onKeyDown " + keyCode + " not handled");
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, CompleteCallBack callBack) {
        LogUtil.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    @Override
    public void onPause(CompleteCallBack callBack) {
        LogUtil.d(TAG, "onPause");
    }

    @Override
    public void onResume(CompleteCallBack callBack) {
        LogUtil.d(TAG, "onResume");
    }

    /**
     * No custom action is known to the base; it answers "" and tells the callback so.
     */
    @Override
    public String customAction(String functionName, HashMap<String, String> params, CustomActionCallBack callBack) {
        LogUtil.d(TAG, "customAction " + functionName + " not handled");
        if (callBack != null) {
            callBack.onCustomActionResult(functionName, RESULT_FAILED, "not handled");
        }
        return "";
    }
}

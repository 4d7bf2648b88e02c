/*
 * Declares the calls the engine makes on a channel SDK. Results come back later through
 * CompleteCallBack, or through CustomActionCallBack for custom actions, with code RESULT_SUCCESS
 * (0), RESULT_FAILED (1) or RESULT_CANCELLED (2).
 */
package com.fennolor.sdk.core.open;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.fennolor.sdk.core.param.OrderParams;

import java.util.HashMap;

/**
 * 统一SDK接口：引擎通过它调用渠道SDK，结果通过回调返回
 */
public interface SDKInterface {

    /**
     * Interface fields are implicitly public static final, so implementations and callers share
     * these three codes.
     */
    int RESULT_SUCCESS = 0;
    int RESULT_FAILED = 1;
    int RESULT_CANCELLED = 2;

    /**
     * 提交用户信息的时机
     */
    enum UserInfoType {
        LOGIN,
        ROLE_LEVEL_CHANGE
    }

    /**
     * 一次调用的结果，code取RESULT_*
     */
    interface CompleteCallBack {
        void onComplete(int code, String msg);
    }

    /**
     * 自定义操作的结果，code取RESULT_*
     */
    interface CustomActionCallBack {
        void onCustomActionResult(String functionName, int code, String msg);
    }

    void init(Activity activity, CompleteCallBack callBack);

    void login(CompleteCallBack callBack);

    void logout(CompleteCallBack callBack);

    void pay(OrderParams orderParams, CompleteCallBack callBack);

    int getChannelId();

    String getChannelName();

    String getChannelAppid();

    String getPayInfo(String iap_guid);

    void submitUserInfo(UserInfoType userInfoType, UserInfo userInfo, CompleteCallBack completeCallBack);

    /**
     * Returning true tells the activity the key was handled.
     */
    boolean onKeyDown(int keyCode, KeyEvent event, CompleteCallBack callBack);

    void onActivityResult(int requestCode, int resultCode, Intent data, CompleteCallBack callBack);

    void onPause(CompleteCallBack callBack);

    void onResume(CompleteCallBack callBack);

    /**
     * Returns a result string at once and may also report through callBack.
     */
    String customAction(String functionName, HashMap<String, String> params, CustomActionCallBack callBack);
}

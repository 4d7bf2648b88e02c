/*
 * Stand-in for the channel's own SDK (sign-in, billing, sharing and tracking), which can't be had
 * here. It is not rebuilt: it keeps what it is told where a run can read it (calls()), signs in a
 * local account kept on the device, and answers as the adapter expects: init 10000, or -9999 when
 * an argument is empty; start 0 with the account, or 3 before init; pay 9 (unpaid) unless a test's
 * own call sets another answer. Answers come at once, on the caller's thread.
 */
package com.fennolor.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fennolor.sdk.http.ZLCallbackListener;
import com.fennolor.sdk.http.ZLPayCallbackListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class FennoLorSDK {
    public static final int PAY_UNPAID = 9;

    private static final List<String> calls = new ArrayList<String>();
    private static boolean sInited = false;
    private static String sKochavaId = null;
    private static int sPayAnswer = PAY_UNPAID;
    private static final LinkedList<Integer> sNextInitAnswers = new LinkedList<Integer>();
    private static String sNextStartAnswer = null;

    private static synchronized void record(String name, Object... args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Map) {
                args[i] = new TreeMap<Object, Object>((Map<?, ?>) args[i]);
            }
        }
        calls.add(name + Arrays.deepToString(args).replaceFirst("^\\[", "(").replaceFirst("\\]$", ")"));
    }

    /** What the SDK was told so far, each call as name(arg, arg, ...). */
    public static synchronized List<String> calls() {
        return new ArrayList<String>(calls);
    }

    /** Forgets what it was told and its answers, as after a fresh start. */
    public static synchronized void reset() {
        calls.clear();
        sInited = false;
        sKochavaId = null;
        sPayAnswer = PAY_UNPAID;
        sNextInitAnswers.clear();
        sNextStartAnswer = null;
    }

    /** For a test: the answer that pay gives from now on. */
    public static void setPayAnswer(int code) {
        sPayAnswer = code;
    }

    /** For a test: the codes that the next inits answer, in turn. */
    public static void answerNextInits(Integer... codes) {
        sNextInitAnswers.addAll(Arrays.asList(codes));
    }

    /** For a test: the message that the next sign-in answers with code 0. */
    public static void answerNextStart(String msg) {
        sNextStartAnswer = msg;
    }

    public static void init(Activity activity, ZLCallbackListener listener, String appId, String appKey,
                            ArrayList<String> urls, ArrayList<String> hosts) {
        record("init", appId, appKey, urls, hosts);
        int code = isEmpty(appId) || isEmpty(appKey) || urls.isEmpty() || hosts.isEmpty() ? -9999 : 10000;
        if (!sNextInitAnswers.isEmpty()) {
            code = sNextInitAnswers.removeFirst();
        }
        sInited = code == 10000;
        listener.onResponse(code, sInited ? "init success" : "init failed");
    }

    /** Signs in the account kept on the device, making one on the first sign-in. */
    public static void start(Activity activity, ZLCallbackListener listener) {
        record("start");
        if (!sInited) {
            listener.onResponse(3, "sdk not initialized");
            return;
        }
        String answer = sNextStartAnswer;
        sNextStartAnswer = null;
        if (answer == null) {
            SharedPreferences account = activity.getSharedPreferences("fennolor_sdk_account", Context.MODE_PRIVATE);
            String userId = account.getString("userid", null);
            if (userId == null) {
                userId = String.valueOf(100000 + (int) (Math.random() * 900000));
                account.edit().putString("userid", userId).commit();
            }
            try {
                JSONObject info = new JSONObject().put("token", UUID.randomUUID().toString().replace("-", ""))
                        .put("userid", userId);
                answer = new JSONObject().put("accountinfo", info.toString()).toString();
            } catch (Exception e) {
                listener.onResponse(-2, e.toString());
                return;
            }
        }
        listener.onResponse(0, answer);
    }

    public static void pay(Activity activity, String productId, String orderNum, String price, String count,
                           String serverId, String notifyUrl, String userId, String extra,
                           ZLPayCallbackListener listener) {
        record("pay", productId, orderNum, price, count, serverId, notifyUrl, userId, extra);
        listener.onResponse(sPayAnswer, "bill-" + orderNum, orderNum);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        record("handleActivityResult", requestCode, resultCode);
    }

    public static void setAgreementUrl(String url) {
        record("setAgreementUrl", url);
    }

    public static void initKochavasdkWithAppId(String kochavaId) {
        record("initKochavasdkWithAppId", kochavaId);
        sKochavaId = kochavaId;
    }

    public static String getKochavaId() {
        return sKochavaId;
    }

    public static void startUserCenter() {
        record("startUserCenter");
    }

    public static void shareGameAppWithType(Map<String, String> params, String platform, int requestCode) {
        record("shareGameAppWithType", params, platform, requestCode);
    }

    public static void submitExtendInfo(Map<String, String> extendInfo) {
        record("submitExtendInfo", extendInfo);
    }

    public static void traceEvent(String name) {
        record("traceEvent", name);
    }

    public static void traceEvent(String name, String value) {
        record("traceEvent", name, value);
    }

    public static void addLoggerWihtFaceBook(String name, Map<String, String> params) {
        record("addLoggerWihtFaceBook", name, params);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}

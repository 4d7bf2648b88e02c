/*
 * Exercises FennolorAboardSDK, the channel SDK returned by AppActivity.getChannelSDK, against the
 * FennoLorSDK stub. The stub records each call as a string and can be told what to answer next.
 * Each test starts the local stub server, resets the stub, grants network permissions and builds a
 * fresh activity. It then drives init, login, pay, user info reports and custom actions, and
 * compares the recorded calls with the "code:message" strings gathered by one callback.
 * Asynchronous work, such as Adjust events and session changes, is checked by waiting for expected
 * log text.
 */
package com.fennolor.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.adjust.sdk.Adjust;
import com.fennolor.game.AppActivity;
import com.fennolor.game.Wait;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.open.UserInfo;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.stubs.LocalServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FennolorAboardSDKTest {
    /**
     * The exact string the stub records for init: app id, key, a list of two oauth URLs and a list
     * of two base URLs, in that order.
     */
    private static final String INIT = "init(2003001, fennolor-2003-key, [http://sdk.fennolor.example/oauth, "
            + "http://sdk-back.fennolor.example/oauth], [http://sdk.fennolor.example/, http://sdk-back.fennolor.example/])";
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    private FennolorAboardSDK sdk;
    private final List<String> results = new ArrayList<String>();
    /**
     * Each completion is stored as "code:msg", for example "0:sdk init success info".
     */
    private final SDKInterface.CompleteCallBack callBack = (code, msg) -> results.add(code + ":" + msg);

    @Before
    public void start() {
        LocalServer.get();
        // Clears calls and queued answers left by an earlier test, so recorded lists start with
        // this test's work.
        FennoLorSDK.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        sdk = AppActivity.getChannelSDK();
    }

    /**
     * Arguments alternate key and value; no arguments give an empty map, and an odd count throws
     * on the last key because index i + 1 is out of range.
     */
    private static HashMap<String, String> params(String... keyValues) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private String log() {
        // Every message is appended after a newline, starting from "", so the text begins with
        // "\n"; callers only search it with contains or a dot-all regex.
        return ShadowLog.getLogs().stream().map(item -> item.msg).reduce("", (a, b) -> a + "\n" + b);
    }

    private void awaitLog(String... parts) throws Exception {
        // The log text is rebuilt on every poll, and the wait ends once every part occurs
        // somewhere in it.
        Wait.until(() -> Arrays.stream(parts).allMatch(log()::contains));
    }

    /**
     * Any login answer must be queued before this call; results are cleared so the test sees only
     * what follows sign-in.
     */
    private void signIn() {
        sdk.init(activity, null);
        sdk.login(callBack);
        results.clear();
    }

    @Test
    public void initHandsTheConfigToTheChannelAndSucceedsOnce() {
        sdk.init(activity, callBack);
        // The repeated init yields no second success result, so the callback fires once; only the
        // first three recorded calls are compared.
        sdk.init(activity, callBack);
        assertEquals(Arrays.asList(INIT, "setAgreementUrl(http://sdk.fennolor.example/agreement.html)",
                "initKochavasdkWithAppId(kofennolor-2003)"), FennoLorSDK.calls().subList(0, 3));
        assertEquals(Arrays.asList("0:sdk init success info"), results);
        // The id returned here is the same one handed to initKochavasdkWithAppId during init.
        assertEquals("kofennolor-2003", sdk.customAction("getKochavaId", params(), null));
        assertEquals(2003, sdk.getChannelId());
        assertEquals("Fennolor", sdk.getChannelName());
        assertEquals("2003001", sdk.getChannelAppid());
        assertEquals("fennolor_aboard", sdk.customAction("getChannelType", params(), null));

        // With both params blanked, a fresh init records only the INIT call and logs one config
        // error for each param instead of the two follow-up calls.
        sdk.getInitConfig().put("agreementurl", new Param("agreementurl", "", true));
        sdk.getInitConfig().put("kochavaId", new Param("kochavaId", "", true));
        FennoLorSDK.reset();
        sdk.init(activity, callBack);
        assertEquals(Arrays.asList(INIT), FennoLorSDK.calls());
        assertTrue(log().contains("strAgreementurl param config error"));
        assertTrue(log().contains("kochava param config error"));
    }

    @Test
    public void initFailureIsRetriedOnce() {
        // One queued failing answer gives two init calls and one success, so a failure gets
        // exactly one retry.
        FennoLorSDK.answerNextInits(-9999);
        sdk.init(activity, callBack);
        assertEquals(Arrays.asList(INIT, INIT), FennoLorSDK.calls().subList(0, 2));
        assertEquals(Arrays.asList("0:sdk init success info"), results);

        controller = Robolectric.buildActivity(AppActivity.class).setup();
        sdk = AppActivity.getChannelSDK();
        results.clear();
        FennoLorSDK.reset();
        // With two failures queued there are exactly two init calls, no callback at all and isInit
        // stays false: no third try and no failure report.
        FennoLorSDK.answerNextInits(-9999, -9999);
        sdk.init(controller.get(), callBack);
        assertEquals(2, FennoLorSDK.calls().stream().filter(call -> call.startsWith("init(")).count());
        assertTrue(results.isEmpty());
        assertFalse(sdk.isInit());
    }

    @Test
    public void loginSignsInTheChannelAccount() {
        // Login before init reports "1:Login failed!".
        sdk.login(callBack);
        assertEquals(Arrays.asList("1:Login failed!"), results);

        sdk.init(activity, null);
        // accountinfo is itself a JSON string inside the JSON answer. Its token becomes
        // "tk1$sdk$1.0$2003001" (token, "sdk", "1.0", app id joined by "$") and its userid becomes
        // "u9$fennolor".
        FennoLorSDK.answerNextStart("{\"accountinfo\":\"{\\\"token\\\":\\\"tk1\\\",\\\"userid\\\":\\\"u9\\\"}\"}");
        sdk.login(callBack);
        assertEquals("tk1$sdk$1.0$2003001", sdk.getAccount().getToken());
        assertEquals("u9$fennolor", sdk.getAccount().getUserId());

        // With no answer queued, the test expects generated values: a word-character token and a
        // numeric user id, each in the same "$" format.
        sdk.login(callBack);
        assertTrue(sdk.getAccount().getToken(), sdk.getAccount().getToken().matches("\\w+\\$sdk\\$1\\.0\\$2003001"));
        assertTrue(sdk.getAccount().getUserId().matches("\\d+\\$fennolor"));

        // An accountinfo that is not JSON makes login fail. Logout then reports "0:" and clears
        // the token, giving the list: failed before init, two successful logins, failed, logout.
        FennoLorSDK.answerNextStart("{\"accountinfo\":\"not json\"}");
        sdk.login(callBack);
        sdk.logout(callBack);
        assertEquals(Arrays.asList("1:Login failed!", "0:", "0:", "1:Login failed!", "0:"), results);
        assertNull(sdk.getAccount().getToken());
    }

    @Test
    public void payGoesToTheChannelWithTheNotifyUrl() {
        FennoLorSDK.answerNextStart("{\"accountinfo\":\"{\\\"token\\\":\\\"tk1\\\",\\\"userid\\\":\\\"u9\\\"}\"}");
        signIn();
        OrderParams order = new OrderParams("gem60", "ord-1", 600, 12, "{\"NotifyUrl\":\"http://pay.example/notify\"}");
        // The three answers map in order: the default answer to "1:pay failed!", 8 to "0:pay
        // success!" and 10 to "2:pay cancelled!".
        sdk.pay(order, callBack);
        FennoLorSDK.setPayAnswer(8);
        sdk.pay(order, callBack);
        FennoLorSDK.setPayAnswer(10);
        sdk.pay(order, callBack);
        // The last recorded pay carries product, order id, 600, 1, 12, the NotifyUrl taken from
        // the ext JSON, and "u9" from the signed-in account.
        assertEquals("pay(gem60, ord-1, 600, 1, 12, http://pay.example/notify, u9, )",
                FennoLorSDK.calls().get(FennoLorSDK.calls().size() - 1));
        assertEquals(Arrays.asList("1:pay failed!", "0:pay success!", "2:pay cancelled!"), results);

        int calls = FennoLorSDK.calls().size();
        // Ext JSON without NotifyUrl shows a toast, reports "1:pay failed info" and leaves the
        // stub's call count unchanged, so nothing reaches the channel.
        sdk.pay(new OrderParams("gem60", "ord-2", 600, 12, "{\"price\":600}"), callBack);
        assertEquals("网络繁忙，请重新支付", ShadowToast.getTextOfLatestToast());
        assertEquals("1:pay failed info", results.get(3));
        assertEquals(calls, FennoLorSDK.calls().size());
    }

    @Test
    public void userInfoIsReportedToTheChannel() {
        UserInfo role = new UserInfo();
        role.setRoleId("r-77");
        role.setLv("12");
        // LOGIN with a role id sends only RoleId; LOGIN with an empty UserInfo records nothing but
        // still reports "0:". ROLE_LEVEL_CHANGE sends a traceEvent and a logger call carrying the
        // level.
        sdk.submitUserInfo(SDKInterface.UserInfoType.LOGIN, role, callBack);
        sdk.submitUserInfo(SDKInterface.UserInfoType.LOGIN, new UserInfo(), callBack);
        sdk.submitUserInfo(SDKInterface.UserInfoType.ROLE_LEVEL_CHANGE, role, callBack);
        assertEquals(Arrays.asList("submitExtendInfo({RoleId=r-77})", "traceEvent(LevelAchieved, 12)",
                "addLoggerWihtFaceBook(LevelAchieved, {level=12})"), FennoLorSDK.calls());
        assertEquals(Arrays.asList("0:", "0:", "0:"), results);
    }

    @Test
    public void customActionsReachTheChannel() {
        sdk.init(activity, null);
        // Reset after init, so the list holds only the calls made by the custom actions below.
        FennoLorSDK.reset();
        sdk.customAction("showUserCenter", params(), null);
        // With all four keys the map is forwarded with code 3000; the second call lacks targetUrl
        // and the expected list shows it records nothing.
        sdk.customAction("share2Facebook", params("imageUrl", "http://i.example/a.png", "title", "t",
                "description", "d", "targetUrl", "http://t.example"), null);
        sdk.customAction("share2Facebook", params("imageUrl", "http://i.example/a.png", "title", "t", "description", "d"), null);
        // With a price, traceEvent gets it and the logger gets {price=...}; without one,
        // traceEvent has one argument and the logger gets null; an empty type records nothing.
        sdk.customAction("submitAdsInfo", params("type", "ad_view", "price", "0.5"), null);
        sdk.customAction("submitAdsInfo", params("type", "ad_click"), null);
        sdk.customAction("submitAdsInfo", params("type", ""), null);
        // picture_path becomes imageUrl, describe becomes description and linkUrl becomes
        // targetUrl. The title is fixed to "Fennolor" and the code is 3002.
        sdk.customAction("SharePicture", params("platform", "facebook", "picture_path", "/sdcard/a.png",
                "describe", "d", "linkUrl", "http://t.example"), null);
        // An empty eventValue still records traceEvent with an empty value, while an empty
        // eventName records nothing.
        sdk.customAction("sendKochavaEvent", params("eventName", "purchase", "eventValue", ""), null);
        sdk.customAction("sendKochavaEvent", params("eventName", "", "eventValue", "1"), null);
        assertEquals(Arrays.asList("startUserCenter()",
                "shareGameAppWithType({description=d, imageUrl=http://i.example/a.png, targetUrl=http://t.example, title=t}, facebook, 3000)",
                "traceEvent(ad_view, 0.5)", "addLoggerWihtFaceBook(ad_view, {price=0.5})",
                "traceEvent(ad_click)", "addLoggerWihtFaceBook(ad_click, null)",
                "shareGameAppWithType({description=d, imageUrl=/sdcard/a.png, targetUrl=http://t.example, title=Fennolor}, facebook, 3002)",
                "traceEvent(purchase, )"), FennoLorSDK.calls());

        final List<String> custom = new ArrayList<String>();
        // An unknown action returns "" and reports its name with code 1 to the custom callback.
        assertEquals("", sdk.customAction("noSuchAction", params(), (name, code, msg) -> custom.add(name + ":" + code)));
        assertEquals(Arrays.asList("noSuchAction:1"), custom);
    }

    @Test
    public void adjustActionsReachAdjust() throws Exception {
        // A "pay" value tracks revenue, logged as "event(1.50000 EUR, 'evt123')" with the order
        // id. "callback" and "partner" values attach their ext key and value.
        sdk.customAction("sendAdjustEvent", params("eventToken", "evt123", "eventValue",
                "{\"adjustType\":\"pay\",\"extKey\":\"k\",\"extValue\":\"v\",\"price\":\"1.5\",\"currency\":\"EUR\",\"orderId\":\"o-1\"}"), null);
        sdk.customAction("sendAdjustEvent", params("eventToken", "evt456", "eventValue",
                "{\"adjustType\":\"callback\",\"extKey\":\"ck\",\"extValue\":\"cv\"}"), null);
        sdk.customAction("sendAdjustEvent", params("eventToken", "evt789", "eventValue",
                "{\"adjustType\":\"partner\",\"extKey\":\"pk\",\"extValue\":\"pv\"}"), null);
        // A missing or malformed eventValue still tracks the token, while an empty token only logs
        // "sendAdjustEvent error! params error!".
        sdk.customAction("sendAdjustEvent", params("eventToken", "evt000"), null);
        sdk.customAction("sendAdjustEvent", params("eventToken", "evt111", "eventValue", "{bad"), null);
        sdk.customAction("sendAdjustEvent", params("eventToken", ""), null);
        // Adjust writes these lines from its own work, so they are awaited rather than read at
        // once.
        awaitLog("(event(1.50000 EUR, 'evt123'))", "ajust pay! orderId = o-1", "'evt000'", "'evt111'",
                "sendAdjustEvent error! params error!");
        String log = log();
        assertTrue(log, log.matches("(?s).*'evt456'.*ck.*cv.*"));
        assertTrue(log.matches("(?s).*'evt789'.*pk.*pv.*"));

        // The key is spelled "offLineModle" as the SDK reads it.
        sdk.customAction("setAdjustOffLine", params("offLineModle", "true"), null);
        awaitLog("Pausing handlers to put SDK offline mode");
        sdk.customAction("setAdjustEnable", params("adjustEnable", "false"), null);
        Wait.until(() -> !Adjust.isEnabled());
        sdk.customAction("setAdjustEnable", params("adjustEnable", "true"), null);
        Wait.until(Adjust::isEnabled);
        sdk.customAction("setAdjustGdprForgetMe", params(), null);
        // The test expects no Adjust id here.
        assertNull(sdk.customAction("getAdjustId", params(), null));
    }

    @Test
    public void theStartForwardsKeysResultsAndLifecycle() throws Exception {
        // Back sent straight to the SDK returns false and logs nothing; volume-up sent through the
        // activity is logged as "onKeyDown 24 not handled".
        assertFalse(sdk.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), null));
        assertFalse(log().contains("onKeyDown 4 not handled"));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(log().contains("onKeyDown 24 not handled"));

        // The result with request code 64206 and RESULT_OK (-1) is forwarded as the only recorded
        // call, handleActivityResult(64206, -1).
        activity.startActivityForResult(new Intent("com.example.LOGIN"), 64206);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList("handleActivityResult(64206, -1)"), FennoLorSDK.calls());

        // The log is cleared so that the awaited session lines must come from this pause and
        // resume.
        ShadowLog.clear();
        controller.pause();
        awaitLog("Subsession end");
        controller.resume();
        awaitLog("Subsession start");
    }
}

/*
 * Runs as a single Robolectric test whose play() method acts as the native engine, in a fixed
 * order: grant permissions and prepare storage, build AppActivity, then call the engine bridge,
 * the second bridge, the performance monitor, the channel SDK and a share. The helpers turn flat
 * key/value arguments into a HashMap, make the call and print it next to its result. SDK results
 * arrive later through the callbacks that printing makes. The activity must be built first,
 * because the channel SDK is only created in AppActivity.onCreate.
 */
package com.fennolor.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.fennolor.ZLUtility.ZLUtility;
import com.fennolor.game.AppActivity;
import com.fennolor.sdk.CInterface.FunctionInterface;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.plugin.FennoLorSDK;
import com.fennolor.stubs.LocalServer;
import com.tencent.hawk.bridge.TApmAgent;
import com.tencent.hawk.bridge.JArrS;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Plays the engine's part: starts the app (AppActivity under Robolectric) and makes a few calls of
 * each part as the native engine would, printing each call and what it returned. What reaches the
 * native side is printed by the stand-in shadows as "native: ...". Change or add calls in play().
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {

    /**
     * Pairs the arguments as key, value, key, value. For example ("text", "gift-code-42") gives
     * {text=gift-code-42} and no arguments give an empty map. A repeated key keeps its last value,
     * and an odd count throws ArrayIndexOutOfBoundsException when it reads the missing value.
     */
    private static HashMap<String, String> params(String... keyValues) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static void print(String call, Object result) {
        // A String result is wrapped in quotes so that "" and a null result, which prints as null,
        // can be told apart.
        System.out.println("engine: " + call + " -> " + (result instanceof String ? "\"" + result + "\"" : result));
    }

    private static void bridge(String name, String... keyValues) {
        print("ZLUtility.action(" + name + ", " + params(keyValues) + ")",
                ZLUtility.currentZLUtility.action(name, params(keyValues)));
    }

    private static void function(String itype, String... keyValues) {
        print("FunctionInterface.action(" + itype + ", " + params(keyValues) + ")",
                FunctionInterface.action(itype, params(keyValues)));
    }

    private static SDKInterface.CompleteCallBack printing(final String call) {
        // The callback prints code and message joined into one String, so the pair shows in
        // quotes; code 0 is SDKInterface.RESULT_SUCCESS, 1 is RESULT_FAILED and 2 is
        // RESULT_CANCELLED.
        return (code, msg) -> print(call + " callback", code + " " + msg);
    }

    @Test
    public void play() {
        LocalServer.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        // as on a device, the public folders lie in external storage, and DCIM is there
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        // setup() takes the activity through create, start and resume, so AppActivity.onCreate has
        // made the channel SDK before onResume uses it and before getChannelSDK is called below.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        System.out.println("started " + activity.getClass().getName());

        // the engine bridge
        bridge("getNetworkState");
        bridge("setClipboard", "text", "gift-code-42");
        bridge("getClipboard");
        bridge("setBrightness", "1", "0.8");
        bridge("getBrightness");
        bridge("getOldBrightness");
        bridge("checkSelfPermission", "permission", Manifest.permission.CAMERA);
        bridge("setXGAccessId", "accessId", "2100123456");
        bridge("registerXG");
        bridge("getToken");
        // After the dialog shows, its positive button is clicked and the main looper is idled, so
        // work that the click posts runs before the next call.
        ZLUtility.currentZLUtility.showMessageBox("Quit the game?", "Game", 9, "OK", "Cancel");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        bridge("getImage");
        // The latest dialog is taken as the chooser from getImage: its items are printed, the
        // first item is clicked, and the intent started for a result is printed.
        ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        print("chooser shown", Arrays.asList(chooser.getItems()));
        chooser.clickOnItem(0);
        print("started", shadowOf(activity).getNextStartedActivityForResult().intent);
        // 15 is ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL; AppActivity passes the level on
        // to ZLUtility.onLowMemory.
        activity.onTrimMemory(15);

        // the second bridge
        function("getPackageName");
        function("getInstalledAppNum");

        // the performance monitor
        TApmAgent.setAppId("apm-game");
        TApmAgent.initHawk("vendor", "renderer", "");
        TApmAgent.markLevelLoad("battle", 1);
        TApmAgent.putKVI("hp", 100);
        TApmAgent.putKVArrS("team", new JArrS(new String[] {"knight", "mage"}));
        TApmAgent.markLevelFin();

        // the channel SDK
        SDKInterface sdk = AppActivity.getChannelSDK();
        sdk.init(activity, printing("init"));
        sdk.login(printing("login"));
        sdk.pay(new OrderParams("gem60", "order-1", 600, 12, "{\"NotifyUrl\":\"http://pay.example/notify\"}"),
                printing("pay"));
        print("customAction(getChannelType)", sdk.customAction("getChannelType", params(), null));
        System.out.println("channel SDK was told: " + FennoLorSDK.calls());

        // a share, with the platform's app installed on the device
        PackageInfo weibo = new PackageInfo();
        // com.sina.weibo is the package that ZLThirdParty.packageOf gives for its weibo platform,
        // so installing a package of that name lets a package lookup for it succeed.
        weibo.packageName = "com.sina.weibo";
        shadowOf(activity.getPackageManager()).installPackage(weibo);
        // The picture and icon paths are empty; ZLThirdParty.share sends a share with an empty
        // image path as text/plain, with no stream.
        bridge("shareTo", "picture_path", "", "icon_path", "", "describe", "I won", "title", "Victory",
                "target_url", "http://game.example/r/1", "platform", "weibo", "share_type", "1");
        print("started", shadowOf(activity).getNextStartedActivity());
    }
}

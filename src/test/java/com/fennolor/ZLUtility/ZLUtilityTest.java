/*
 * Robolectric tests that drive the ZLUtility bridge as the native engine would: mostly by action
 * name plus a string map of parameters, reading back the string it returns, and through a few
 * direct methods. Each test builds a fresh AppActivity and takes the bridge instance that startup
 * leaves in ZLUtility.currentZLUtility. It then clears the NativeCalls record, so calls the bridge
 * makes back into the engine can be compared as an ordered list. Platform effects are checked
 * through Robolectric shadows: started activities, scheduled alarms, dialogs and captured log
 * lines. The main looper is idled wherever work is posted to it.
 */
package com.fennolor.ZLUtility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fennolor.game.AppActivity;
import com.fennolor.game.Wait;
import com.fennolor.sdk.photo.ZLPhotoUtils;
import com.fennolor.stubs.LocalServer;
import com.fennolor.stubs.NativeCalls;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ZLUtilityTest {
    private AppActivity activity;
    private ZLUtility bridge;

    @Before
    public void start() {
        // setup() runs the full activity startup, which is what fills ZLUtility.currentZLUtility
        // read on the next line.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        bridge = ZLUtility.currentZLUtility;
        // Engine calls recorded during startup or by an earlier test would otherwise show up in
        // this test's expected lists.
        NativeCalls.clear();
    }

    /**
     * Takes keys and values in alternating order. An odd count fails with an index error at
     * keyValues[i + 1], and a repeated key keeps its last value.
     */
    private String action(String name, String... keyValues) {
        HashMap<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return bridge.action(name, params);
    }

    /**
     * Joins every captured log message, one per line, so a contains check can match any message
     * logged so far.
     */
    private String log() {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    /**
     * Fakes a battery broadcast with level 45 of scale 50 (90 percent) and temperature 310. It
     * then idles the main looper so the receiver has run before the caller asserts.
     */
    private void battery(int status) {
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 50)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_TEMPERATURE, 310));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void batteryChangesReachTheEngine() {
        // getBattery itself answers with an empty string. Battery data reaches the engine only as
        // onBattery calls.
        assertEquals("", action("getBattery"));
        battery(BatteryManager.BATTERY_STATUS_CHARGING);
        // 42 is no known status. The expected list shows the level then reported as -1, while
        // temperature and status pass through unchanged.
        battery(42);
        assertEquals(Arrays.asList("onBattery(90, 310, 2)", "onBattery(-1, 310, 42)"), NativeCalls.all());
    }

    @Test
    public void brightnessIsSetAndReadBack() {
        // The brightness travels under the key "1", and 0.5 must land on the window's
        // screenBrightness.
        action("setBrightness", "1", "0.5");
        assertEquals(0.5f, activity.getWindow().getAttributes().screenBrightness, 0);
        // After getBrightness, getOldBrightness is expected to give back the value read, 0.5.
        action("getBrightness");
        assertEquals("0.5", action("getOldBrightness"));
    }

    @Test
    public void networkStateProviderCpuAndAppOps() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Wi-Fi registered and active is expected to map to state code "100".
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        assertEquals("100", action("getNetworkState"));

        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        // Wi-Fi is marked disconnected and an LTE mobile network made active, for which the
        // expected code is "204".
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, lte);
        shadowOf(cm).setActiveNetworkInfo(lte);
        assertEquals("204", action("getNetworkState"));
        // With no active network at all the code is "-1".
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("-1", action("getNetworkState"));

        // Reading the subscriber id needs READ_PHONE_STATE. The provider id expected is the first
        // five characters of that id.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460011234567890");
        assertEquals("46001", action("getNetworkProviderID"));

        String cpu = action("getCpuName");
        // Only a CPU name starting with "$" is checked, and it must end with Build.HARDWARE.
        assertTrue(cpu, !cpu.startsWith("$") || cpu.endsWith(Build.HARDWARE));
        // isAllowed with op 24 is expected to report "true", and with no op an empty string.
        assertEquals("true", action("isAllowed", "op", "24"));
        assertEquals("", action("isAllowed"));
    }

    @Test
    public void pushRegistrationTokenAndTags() throws Exception {
        Thread engine = new Thread(() -> action("setXGAccessId")); // the engine calls from its own thread
        engine.start();
        engine.join();
        // Runs whatever the background call posted to the main thread before registerXG looks at
        // the access id.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With no access id set, registration logs a failure with code -1 and leaves no token.
        action("registerXG");
        assertTrue(log().contains("registerXG Failed -1 access id is not set"));
        assertEquals("", action("getToken"));

        // Once id, key and debug are set, registration succeeds. The token, 32 lowercase hex
        // characters, is logged straight after "Success" with no separator.
        action("setXGAccessId", "accessId", "2100123456");
        action("setXGAccessKey", "accessKey", "AKEY1234");
        action("enableXGDebug", "debug", "true");
        action("registerXG");
        String token = action("getToken");
        assertTrue(token, token.matches("[0-9a-f]{32}"));
        assertTrue(log().contains("registerXG Success" + token));
        // Binding an account logs the account name together with the same token.
        action("registerXGAccount", "account", "player-7");
        assertTrue(log().contains("+++ register push for account:player-7 sucess. token:" + token));

        // Adding vip and cn, then deleting cn, must leave exactly one tag, vip.
        action("setXGTag", "tag", "vip");
        action("setXGTag", "tag", "cn");
        action("delXGTag", "tag", "cn");
        assertEquals(Collections.singleton("vip"), XGPushManager.getTags(activity));
        // Unregistering clears the token, so getToken is empty again.
        action("unRegisterXG");
        assertEquals("", action("getToken"));
    }

    @Test
    public void localNotificationsAreScheduledAndCleared() throws Exception {
        // Date, hour and minute arrive as separate strings. The alarm must fire at their
        // combination read in the default time zone, as the yyyyMMddHHmm parse below computes it.
        action("addLocalNotification", "title", "Raid", "content", "Boss is up", "date", "20270101", "hour", "9", "minute", "5");
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        long when = new SimpleDateFormat("yyyyMMddHHmm", Locale.US).parse("202701010905").getTime();
        assertEquals(when, shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
        // Clearing must cancel every scheduled alarm, not only the next one.
        action("clearLocalNotifications");
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void clipboardKeepsTheText() {
        // The text set is expected back unchanged from getClipboard.
        action("setClipboard", "text", "gift-code-42");
        assertEquals("gift-code-42", action("getClipboard"));
    }

    @Test
    public void permissionsAreCheckedRequestedAndReported() {
        // Permission checks answer "true" or "false" as strings. CAMERA starts ungranted and is
        // then granted through the application shadow.
        assertEquals("false", action("checkSelfPermission", "permission", Manifest.permission.CAMERA));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("true", action("checkSelfPermission", "permission", Manifest.permission.CAMERA));
        assertEquals("false", action("shouldShowRequestPermission", "permission", Manifest.permission.RECORD_AUDIO));

        // The request code arrives as the string "7" and must reach the platform request as the
        // number 7.
        action("requestPermissions", "permission", Manifest.permission.RECORD_AUDIO, "requestCode", "7");
        assertEquals(7, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The engine gets one onPermissionResult per permission, in order, with 0 for denied and 1
        // for granted rather than the platform's own result codes.
        activity.onRequestPermissionsResult(7, new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("onPermissionResult(7, android.permission.RECORD_AUDIO, 0)",
                "onPermissionResult(7, android.permission.CAMERA, 1)"), NativeCalls.all());

        // The settings intent must open the application details page, with this app's package as a
        // package: URI.
        action("showPermissionSettings");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.fennolor.game", settings.getDataString());
    }

    /**
     * Clicks a button on the newest dialog, then idles the main looper so work the click handler
     * posted has reached NativeCalls.
     */
    private void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void messageBoxButtonsReachTheEngine() {
        // The third argument is reported second; the first number is the clicked button's position
        // among the labels. OK alone is 1. With two labels, Cancel (negative) is 2. With three,
        // Later (neutral) is 2 and No (negative) is 3.
        bridge.showMessageBox("Quit?", "Game", 3, "OK");
        click(AlertDialog.BUTTON_POSITIVE);
        bridge.showMessageBox("Quit?", "Game", 4, "OK", "Cancel");
        click(AlertDialog.BUTTON_NEGATIVE);
        bridge.showMessageBox("Save?", "Game", 5, "Yes", "Later", "No");
        click(AlertDialog.BUTTON_NEUTRAL);
        bridge.showMessageBox("Save?", "Game", 6, "Yes", "Later", "No");
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("onMessageBoxClick(1, 3)", "onMessageBoxClick(2, 4)", "onMessageBoxClick(2, 5)",
                "onMessageBoxClick(3, 6)"), NativeCalls.all());
    }

    @Test
    public void openUrlOpensTheBrowser() {
        // The url parameter becomes the data of the started intent.
        action("openUrl", "url", "https://game.example/news");
        assertEquals("https://game.example/news", shadowOf(activity).getNextStartedActivity().getDataString());
        // Without a url, the bridge still opens a view intent on a fixed default address.
        action("openUrl");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://www.163.com", opened.getDataString());
    }

    @Test
    @SuppressWarnings("removal")
    public void restartSetsTheAlarmForTheLaunchIntentBeforeExiting() {
        final SecurityManager before = System.getSecurityManager();
        // Swaps the security manager so System.exit throws instead of ending the test JVM. The
        // empty checkPermission lets every other check pass, including setting the manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action("restart");
        } finally {
            // Restores the earlier manager even when restart throws.
            System.setSecurityManager(before);
        }
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent must carry a launch intent for AppActivity, so the app is
        // started again after exiting.
        Intent launch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(log().contains("Restart application..."));
    }

    @Test
    public void exceptionHandlerIsInstalledAndRestored() {
        final List<Throwable> handed = new ArrayList<Throwable>();
        // Records what the earlier default handler receives.
        Thread.UncaughtExceptionHandler previous = (thread, ex) -> handed.add(ex);
        Thread.setDefaultUncaughtExceptionHandler(previous);
        // Installing the crash handler must keep the earlier handler and forward an uncaught
        // exception to it, as the handed list shows. Restoring puts that very handler back.
        ZLUtility.setMyExceptionHandler();
        assertSame(CrashExceptionHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        RuntimeException crash = new RuntimeException("boom");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(Arrays.asList(crash), handed);
        ZLUtility.restoreDefaultExceptionHandler();
        assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void versionsAndLowMemory() {
        assertEquals(35, bridge.getOSSdkVersion());
        assertEquals(28, bridge.getTargetSdkVersion());
        assertEquals(1, bridge.getAndroidVersionCode());
        // A trim-memory level is forwarded to the engine unchanged.
        activity.onTrimMemory(15);
        assertEquals(Arrays.asList("onLowMemory(15)"), NativeCalls.all());
    }

    @Test
    public void tiebaInitAndShareGoThroughTheBridge() throws Exception {
        // The stub server must know the app id before init. Init finishes asynchronously, hence
        // the wait on its success log line.
        LocalServer.get().registerShareApp("game-4401");
        action("initTiebaShareSDK", "debug", "false", "appid", "game-4401", "userid", "u1");
        Wait.until(() -> log().contains("ZLUtility InitTiebaShareSDK Success"));
        // A small file in the cache directory serves as the image path to share.
        File shot = new File(activity.getCacheDir(), "shot.jpg");
        FileOutputStream out = new FileOutputStream(shot);
        out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        out.close();
        action("shareToTiebaWithPath", "title", "Victory", "scheme", "game://back", "rewardParam", "r1",
                "imgContent", shot.getPath());
        // getNextStartedActivity consumes the intent it returns, so the polling lambda keeps it in
        // a one-slot array for the check after the wait.
        final Intent[] page = new Intent[1];
        Wait.until(() -> (page[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("tieba.baidu.com.tiebasharesdk.TbShareWebviewActivity", page[0].getComponent().getClassName());
    }

    @Test
    public void shareToReachesThePlatformApp() {
        // Installing the package the share targets gives the qzone share an app to hand its text
        // to.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);
        // shareTo itself answers with an empty string. The shared text is the description, a
        // space, then the target URL.
        assertEquals("", action("shareTo", "picture_path", "", "icon_path", "", "describe", "I won", "title", "Victory",
                "target_url", "http://game.example/r/1", "platform", "qzone", "share_type", "1", "share_type_1", "2"));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("I won http://game.example/r/1", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(log().contains("share success: com.tencent.mobileqq"));

        // The null check below shows that neither this qq share without share types nor the
        // unknown action started an activity.
        assertEquals("", action("shareTo", "picture_path", "", "icon_path", "", "describe", "d", "title", "t",
                "target_url", "http://game.example/", "platform", "qq"));
        assertEquals("", action("noSuchAction"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void getImageOpensTheChooserAndCountsTowardTheReset() {
        // The photo helper is a singleton, so its flag and counter carry over from earlier calls
        // and tests.
        ZLPhotoUtils photo = ZLPhotoUtils.getInstance();
        photo.reSetGetImage();
        action("getImage");
        // The chooser offers two items.
        assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);

        photo.setGetImage(true);
        for (int i = 0; i < 5 && photo.isGetImage(); i++) {
            photo.checkNeedReSetGetImage(); // brings the shared counter back to zero
        }
        photo.setGetImage(true);
        // Keeping this chooser lets the test show that the getImage calls below open no new dialog
        // while a request is in flight.
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Each blocked getImage counts as one check: four leave the flag set and the fifth clears
        // it.
        for (int i = 0; i < 4; i++) {
            action("getImage");
        }
        assertTrue(photo.isGetImage());
        action("getImage");
        assertTrue(!photo.isGetImage());
        assertSame(chooser, ShadowAlertDialog.getLatestAlertDialog());
    }
}

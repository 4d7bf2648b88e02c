/*
 * Drives ShareUtil.shareWithType against a Robolectric activity with fake installed packages. It
 * checks the one send intent each share starts and the strings reported to a single shared
 * callback. Before each test it clears the file provider roots, builds a fresh activity and
 * empties ZLThirdParty's private "initted" set by reflection, so platform state from an earlier
 * test cannot leak in. Tests then read started intents from the activity shadow in order and
 * compare the whole callback log.
 */
package com.fennolor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.fennolor.game.utils.share.ShareUtil;
import com.fennolor.sharesdk.ZLThirdParty;
import com.fennolor.sharesdk.ZLThirdSDKShareCallback;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {
    private AppActivity activity;
    /**
     * Holds every callback in call order as "ok <msg>" or "failed <msg>"; tests compare the full
     * list, so one extra or missing callback fails them.
     */
    private final List<String> outcome = new ArrayList<String>();
    private final ZLThirdSDKShareCallback callback = new ZLThirdSDKShareCallback() {
        public void onSuccess(String msg) {
            outcome.add("ok " + msg);
        }

        public void onFailed(String msg) {
            outcome.add("failed " + msg);
        }
    };

    @Before
    public void start() throws Exception {
        FreshProcess.clearFileProviderRoots();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The set is private, so it is reached by reflection; the instance comes from getInstance
        // and outlives a single test in the same JVM, which is why it is emptied here.
        Field initted = ZLThirdParty.class.getDeclaredField("initted");
        initted.setAccessible(true);
        ((Set<?>) initted.get(ZLThirdParty.getInstance())).clear(); // as in a new process
    }

    /**
     * A bare PackageInfo with only the package name set is registered per name, which is enough
     * for the share code to treat that package as installed.
     */
    private void install(String... packages) {
        for (String name : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
    }

    private HashMap<String, String> share() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("picture_uri", new File(activity.getFilesDir(), "shot.png").getPath());
        params.put("icon_uri", "");
        // The key is spelled "discribe" as the share code reads it; its value becomes the start of
        // EXTRA_TEXT.
        params.put("discribe", "I won");
        params.put("title", "Victory");
        params.put("target_url", "http://game.example/r/1");
        return params;
    }

    private void shareTo(String platform, HashMap<String, String> params) {
        ShareUtil.getInstance().shareWithType(activity, params, platform, Arrays.asList(1, 2), callback);
    }

    @Test
    public void eachPlatformGetsOneIntentToItsApp() {
        install("com.tencent.mobileqq", "com.tencent.mm", "com.sina.weibo");
        // Each row holds the platform key, the package its intent must target and whether
        // EXTRA_TO_TIMELINE is set. For example, "qzone" targets the same package as "qq" but with
        // the timeline flag true.
        String[][] expected = {{"qq", "com.tencent.mobileqq", "false"}, {"qzone", "com.tencent.mobileqq", "true"},
            {"wechat_friend", "com.tencent.mm", "false"}, {"wechat_moment", "com.tencent.mm", "true"},
            {"weibo", "com.sina.weibo", "false"}};
        for (String[] platform : expected) {
            shareTo(platform[0], share());
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(platform[1], sent.getPackage());
            assertEquals("Victory", sent.getStringExtra(Intent.EXTRA_SUBJECT));
            // EXTRA_TEXT is the description, one space, then target_url.
            assertEquals("I won http://game.example/r/1", sent.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals(Uri.parse("content://com.fennolor.game.fileprovider/files/shot.png"),
                    sent.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals(platform[0], Boolean.parseBoolean(platform[2]),
                    sent.getBooleanExtra(ZLThirdParty.EXTRA_TO_TIMELINE, false));
            // A second null read proves each share starts exactly one intent.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // A successful share reports the target package name as its message.
        assertEquals(Arrays.asList("ok com.tencent.mobileqq", "ok com.tencent.mobileqq", "ok com.tencent.mm",
                "ok com.tencent.mm", "ok com.sina.weibo"), outcome);
    }

    @Test
    public void aMissingAppOrUnknownPlatformFails() {
        shareTo("wechat_friend", share());
        shareTo("facebook", share());
        // A missing app fails with "<package> is not installed", and an unknown key such as
        // "facebook" fails with "unknown platform -1"; neither starts an intent.
        assertEquals(Arrays.asList("failed com.tencent.mm is not installed", "failed unknown platform -1"), outcome);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aMissingFieldSendsNothing() {
        install("com.sina.weibo");
        HashMap<String, String> params = share();
        params.remove("target_url");
        shareTo("weibo", params);
        // Without target_url the share is dropped silently: no callback and no intent.
        assertTrue(outcome.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aSecondShareReusesTheInittedPlatform() {
        install("com.sina.weibo");
        HashMap<String, String> params = share();
        // Extra keys default_text and data_url are passed through as string extras of the same
        // name.
        params.put("default_text", "Play now!");
        params.put("data_url", "http://game.example/clip.mp4");
        shareTo("weibo", params);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Play now!", sent.getStringExtra("default_text"));
        assertEquals("http://game.example/clip.mp4", sent.getStringExtra("data_url"));
        // The package is deleted before the second share, yet the test expects that share to
        // report success too. So a platform already initialised in this process is not checked
        // again for installation.
        shadowOf(activity.getPackageManager()).deletePackage("com.sina.weibo");
        shareTo("weibo", share());
        assertEquals(Arrays.asList("ok com.sina.weibo", "ok com.sina.weibo"), outcome);
    }
}

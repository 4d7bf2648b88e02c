/*
 * Tests TApmAgent, which forwards level marks, key values, latency and user data to native calls
 * that NativeCalls records as strings. Monitor state lives in HawkAgent's static fields, so
 * restartMonitor resets them by reflection and clears the record to mimic a new process. A launch
 * needs an app id set first. Level and key-value posts are passed on only while a level is open.
 * Config fetched from the local server and kept in shared preferences shapes the next init after a
 * restart.
 */
package com.tencent.hawk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.fennolor.game.AppActivity;
import com.fennolor.game.Wait;
import com.fennolor.stubs.LocalServer;
import com.fennolor.stubs.NativeCalls;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TApmAgentTest {
    private AppActivity activity;

    @Before
    public void start() throws Exception {
        LocalServer.get();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        restartMonitor();
    }

    /** The monitor's state as in a new process. */
    private static void restartMonitor() throws Exception {
        // Each pair is a field name and its reset value; both start indices are 30000, which is
        // the index the first level is expected to use.
        Object[][] fields = {{"sCtx", null}, {"bCtxInit", false}, {"isHawkEnabled", false}, {"forward_start_idx", 30000},
            {"backward_start_idx", 30000}, {"currentSceneName", null}, {"levelLoaded", false}, {"levelFin", false},
            {"mAppId", null}};
        for (Object[] field : fields) {
            Field f = HawkAgent.class.getDeclaredField((String) field[0]);
            f.setAccessible(true);
            f.set(null, field[1]);
        }
        NativeCalls.clear();
    }

    /**
     * Keeps the recorded calls that start with the prefix, in their recorded order.
     */
    private static List<String> callsNamed(String prefix) {
        List<String> calls = new ArrayList<String>();
        for (String call : NativeCalls.all()) {
            if (call.startsWith(prefix)) {
                calls.add(call);
            }
        }
        return calls;
    }

    /**
     * setAppId must come before initHawk; without it init records only setBuildEnv(1).
     */
    private void initWith(String appId) {
        TApmAgent.setAppId(appId);
        TApmAgent.initHawk("vendor", "renderer", "");
    }

    private void awaitConfigOf(final String appId) throws Exception {
        // The config preferences are keyed by app id, so the wait ends once the config fetched for
        // that app has been saved.
        final SharedPreferences kept = activity.getSharedPreferences(Constant.CFG_NAME, 0);
        Wait.until(new Callable<Boolean>() {
            public Boolean call() {
                return kept.contains(appId);
            }
        });
    }

    @Test
    public void initLaunchesOnceAndOnlyWithAnAppId() {
        TApmAgent.initHawk("vendor", "renderer", "");
        assertEquals(Arrays.asList("setBuildEnv(1)"), NativeCalls.all());

        initWith("apm-game");
        String initCommitter = "initCommitter(" + MetaInfo.getRandSeed() + ", " + MetaInfo.getMacAddr() + ", "
                + MetaInfo.getImei() + ", com.fennolor.game, " + MetaInfo.getBuildStr() + ", " + MetaInfo.getManu()
                + ", " + MetaInfo.getModel() + ", " + MetaInfo.getAbi() + ", vendor, renderer, NA, "
                + MetaInfo.getBuildInt() + ", " + MetaInfo.getCpuCore() + ", " + MetaInfo.getRam() + ", "
                + MetaInfo.getCpuFreq() + ", " + MetaInfo.getOsLevel() + ", " + MetaInfo.getNetworkType() + ")";
        // The launch flag is 2 when the upper-cased ABI contains "ARM64", otherwise 0.
        int initFlag = MetaInfo.getAbi().toUpperCase().contains("ARM64") ? 2 : 0;
        // "NAI" is sent as the user id because none has been set in this test.
        assertEquals(Arrays.asList("setBuildEnv(1)", "setAppId(apm-game)", "setBuildEnv(1)", "setSDKVersion(519)",
                "setUserId(NAI)", initCommitter, "launchHawk(com.fennolor.game, " + MetaInfo.getRandSeed() + ", "
                + initFlag + ", " + MetaInfo.getOsLevel() + ")"), NativeCalls.all());
        assertEquals(activity.getPackageName(), MetaInfo.getPkgName());

        // A second init records no further launchHawk.
        TApmAgent.initHawk("vendor", "renderer", "");
        assertEquals(1, callsNamed("launchHawk").size());
    }

    @Test
    public void levelsAreMarkedWithOneIndexEach() {
        initWith("apm-game");
        NativeCalls.clear();
        // Trace: the first load records beginHawk, then index 30000 step 1 with the given 2.
        // Repeating the same load records nothing; completion is step 2 and finish is step 3
        // followed by endHawk. A load with an empty scene name records nothing, and "next" begins
        // again with index 30001.
        TApmAgent.markLevelLoad("scene", 2);
        TApmAgent.markLevelLoad("scene", 2);
        TApmAgent.markLevelLoadCompleted();
        TApmAgent.markLevelFin();
        TApmAgent.markLevelLoad("", 1);
        TApmAgent.markLevelLoad("next", 1);
        assertEquals(Arrays.asList("beginHawk()", "levelControl(30000, 1, 2, scene)", "levelControl(30000, 2, 0, scene)",
                "levelControl(30000, 3, 0, scene)", "endHawk()", "beginHawk()", "levelControl(30001, 1, 1, next)"),
                NativeCalls.all());
    }

    @Test
    public void keyValuesArePostedUnderTheKeysIndexInsideALevel() {
        initWith("apm-game");
        // The record is cleared below, so this call outside a level shows only through the key
        // indices, which still start at 101.
        TApmAgent.putKVI("outside", 1);
        TApmAgent.markLevelLoad("scene", 0);
        NativeCalls.clear();
        // A new key first posts its name under 100 with type 2 and a fresh index counting from
        // 101, then its value under 20000 with that index. A repeated key reuses its index and
        // posts only the value.
        TApmAgent.putKVI("hp", 5);
        TApmAgent.putKVI("hp", 6);
        TApmAgent.putKVS("name", "knight");
        TApmAgent.putKVD("fps", 59.5);
        // Value types are 1 int, 2 string, 4 double, 32 int array, 64 string array and 128 double
        // array. The int array is cut to the given length 2 as "[1,2]"; strings are JSON-quoted so
        // "b,c" stays one element; doubles print as 1.5 and 2.0.
        TApmAgent.putKVArrI("ids", new int[] {1, 2, 3}, 2);
        TApmAgent.putKVArrS("tags", new JArrS(new String[] {"a", "b,c"}));
        TApmAgent.putKVArrD("lat", new double[] {1.5, 2});
        assertEquals(Arrays.asList("postMsgExt(100, 101, 0, 2, hp)", "postMsgExt(20000, 101, 0, 1, 5)",
                "postMsgExt(20000, 101, 0, 1, 6)",
                "postMsgExt(100, 102, 0, 2, name)", "postMsgExt(20000, 102, 0, 2, knight)",
                "postMsgExt(100, 103, 0, 2, fps)", "postMsgExt(20000, 103, 0, 4, 59.5)",
                "postMsgExt(100, 104, 0, 2, ids)", "postMsgExt(20000, 104, 0, 32, [1,2])",
                "postMsgExt(100, 105, 0, 2, tags)", "postMsgExt(20000, 105, 0, 64, [\"a\",\"b,c\"])",
                "postMsgExt(100, 106, 0, 2, lat)", "postMsgExt(20000, 106, 0, 128, [1.5,2.0])"), NativeCalls.all());

        // After markLevelFin, both the key-value post and postNTL record nothing.
        TApmAgent.markLevelFin();
        NativeCalls.clear();
        TApmAgent.putKVI("hp", 7);
        TApmAgent.postNTL(80, 1);
        assertTrue(NativeCalls.all().isEmpty());
    }

    @Test
    public void latencyUserIdAndDebugReachTheNativeSide() throws Exception {
        initWith("apm-game");
        TApmAgent.markLevelLoad("scene", 0);
        NativeCalls.clear();
        TApmAgent.postNTL(80, 16777343);
        TApmAgent.setUserId("player-1");
        TApmAgent.enableDebugMode();
        assertEquals(Arrays.asList("postNTL(80, 16777343)", "setUserId(player-1)", "enableLogPrint()"), NativeCalls.all());

        // After the restart, init sends the earlier user id "player-1" instead of "NAI".
        restartMonitor();
        initWith("apm-game");
        assertEquals(Arrays.asList("setUserId(player-1)"), callsNamed("setUserId"));
    }

    @Test
    public void fetchedConfigDisablesOrMasksTheNextInit() throws Exception {
        // The first init still launches; the fetched config only takes effect at the next init
        // after a restart.
        initWith(LocalServer.MONITOR_DISABLED_APP);
        assertEquals(1, callsNamed("launchHawk").size());
        awaitConfigOf(LocalServer.MONITOR_DISABLED_APP);
        restartMonitor();
        initWith(LocalServer.MONITOR_DISABLED_APP);
        assertTrue(callsNamed("launchHawk").isEmpty());

        restartMonitor();
        // The first init records no disableOpts. After its config is saved and the monitor
        // restarted, init sends disableOpts with the mask and still launches once.
        initWith(LocalServer.MONITOR_MASKED_APP);
        assertTrue(callsNamed("disableOpts").isEmpty());
        awaitConfigOf(LocalServer.MONITOR_MASKED_APP);
        restartMonitor();
        initWith(LocalServer.MONITOR_MASKED_APP);
        assertEquals(Arrays.asList("disableOpts(" + LocalServer.MONITOR_MASK + ")"), callsNamed("disableOpts"));
        assertEquals(1, callsNamed("launchHawk").size());
    }
}

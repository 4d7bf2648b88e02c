/*
 * Static front end that keeps one process-wide monitoring session and forwards calls to the native
 * layer in HawkNative. Callers set an app id with setAppId before hawkInit. hawkInit finds a
 * Context, reads device data through MetaInfo, asks CC whether monitoring is on and starts the
 * native committer; only a full success sets isHawkEnabled. Level calls then follow the order
 * markLevelLoad, markLevelLoadCompleted, markLevelFin, and share currentSceneName, the load and
 * finish flags and a level index. The put and postNTL calls are accepted only between a load and
 * its finish, and all this state lives in static fields with no locking.
 */
package com.tencent.hawk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class HawkAgent {
    /**
     * Context used for storage and device lookups; it is set by the Context overload of hawkInit
     * or found lazily by getAppContext, and kept for the life of the process.
     */
    private static Context sCtx = null;
    /**
     * Set once hawkInit gets as far as native start-up, whether that succeeded or threw, so every
     * later hawkInit call returns -1 at once.
     */
    private static boolean bCtxInit = false;
    private static boolean isHawkEnabled = false;
    /**
     * Next level index to hand out; each markLevelLoad copies it into backward_start_idx and then
     * increments it, so the first level uses 30000 and the second 30001.
     */
    private static int forward_start_idx = 30000;
    /**
     * Index of the level in progress, passed unchanged to levelControl for its load, completed and
     * finish events.
     */
    private static int backward_start_idx = forward_start_idx;
    /**
     * Name of the open level; null means no level is open, which blocks the completion, finish,
     * put and postNTL calls.
     */
    private static String currentSceneName = null;
    private static boolean levelLoaded = false;
    private static boolean levelFin = false;
    private static String mAppId = null;

    /**
     * Stores the given Context first, so the overload below skips its reflective lookups; the
     * return code is the overload's.
     */
    public static int hawkInit(Context context, String gpuvendor, String gpurenderer, String gpuversion) {
        sCtx = context;
        return HawkAgent.hawkInit(gpuvendor, gpurenderer, gpuversion);
    }

    public static void setAppId(String appid) {
        mAppId = appid;
        HawkNative.setAppId(appid);
    }

    public static void setBuildEnv(int type) {
        HawkNative.setBuildEnv(type);
    }

    /**
     * A null id does nothing. Otherwise the id is saved to shared preferences when a Context is
     * known, so hawkInit can restore it on a later run, and it is passed to native code even if it
     * could not be saved.
     */
    public static void setUserId(String userid) {
        if (userid != null) {
            if (sCtx != null) {
                SharedPreferences settings = sCtx.getSharedPreferences(Constant.APM_CFG_NAME, Context.MODE_PRIVATE);
                if (settings != null) {
                    SharedPreferences.Editor editor = settings.edit();
                    if (editor != null) {
                        editor.putString(Constant.APM_USER_NAME, userid);
                        editor.commit();
                    }
                }
            }
            HawkNative.setUserId(userid);
        } else {
            return;
        }
    }

    /**
     * Opens a level and requires setAppId and a successful hawkInit. A different name while a
     * level is open is accepted and starts another native session without ending the old one; only
     * reopening the same unfinished name is refused.
     */
    public static void markLevelLoad(String scene_name, int quality) {
        if (mAppId == null || scene_name == null) {
            return;
        }
        if (!isHawkEnabled) {
            return;
        }
        // An empty scene name is replaced with a fixed placeholder, so currentSceneName is never
        // empty while a level is open, and a repeated empty name is caught below.
        if (scene_name.length() == 0) {
            scene_name = "A_DEF_NULL_";
        }
        if (scene_name.equals(currentSceneName) == true && levelFin == false) {
            HawkLogger.e("mark-level-load: scene name is the same, but the latest is not finished : " + scene_name + " : " + currentSceneName);
            return;
        }
        levelFin = false;
        levelLoaded = false;
        currentSceneName = scene_name;
        // Example: with forward_start_idx at 30000, this level gets index 30000 and the next call
        // will use 30001.
        backward_start_idx = forward_start_idx;
        forward_start_idx++;
        HawkNative.beginHawk();
        // Op tag 1 marks a load; completion sends 2 and finish sends 3 with the same index, and
        // quality is sent only with the load.
        HawkNative.levelControl(backward_start_idx, 1, quality, scene_name);
    }

    public static void markLevelLoadCompleted() {
        if (mAppId == null) {
            return;
        }
        if (!isHawkEnabled) {
            return;
        }
        if (currentSceneName == null) {
            HawkLogger.e("mark-level-load-completed:  no current scene set");
            return;
        }
        // The flag allows one completion event per load; markLevelLoad and markLevelFin both reset
        // it.
        if (levelLoaded == true) {
            HawkLogger.e("mark-level-load-completed:  the current level is loaded, " + currentSceneName);
            return;
        }
        levelLoaded = true;
        HawkNative.levelControl(backward_start_idx, 2, 0, currentSceneName);
    }

    public static void markLevelFin() {
        if (mAppId == null) {
            return;
        }

        if (!isHawkEnabled) {
            return;
        }

        if (currentSceneName == null) {
            HawkLogger.e("mark-level-fin:  no current scene set");
            return;
        }
        // ExtMsg's index map is cleared before the finish event, and the native session ends after
        // it. Clearing currentSceneName afterwards lets any name, the same one included, open the
        // next level.
        levelFin = true;
        levelLoaded = false;
        ExtMsg.cleanIdxMap();
        HawkNative.levelControl(backward_start_idx, 3, 0, currentSceneName);
        HawkNative.endHawk();
        currentSceneName = null;
    }

    /**
     * Returns the cached Context, or reads the application object of the current ActivityThread by
     * reflection and caches it. On any exception it logs and returns null, so callers can try
     * another source.
     */
    public static Context getAppContext() {
        if (sCtx == null) {
            Object ActivityThread = null;
            try {
                ActivityThread = RefInvoke.invokeStaticMethod(
                        "android.app.ActivityThread",
                        "currentActivityThread", new Class[] {},
                        new Object[] {});
                sCtx = (Context) RefInvoke.getFieldObject("android.app.ActivityThread",
                        ActivityThread, "mInitialApplication");

            } catch (Exception e) {
                HawkLogger.e("get app context fail");
                sCtx = null;
            }
        }
        return sCtx;
    }

    /**
     * Reads the static currentActivity field of the UnityPlayer class by reflection; returns null
     * when the class or field is absent or the value is not an Activity.
     */
    public static Activity getUnityCurrentActivity() {
        try {
            Object player = RefInvoke.getStaticFieldObject(
                    "com.unity3d.player.UnityPlayer",
                    "currentActivity");
            if (player instanceof Activity) {
                return (Activity) player;
            }
        } catch (Exception e) {
            HawkLogger.e("Failed to get the current activity from UnityPlayer " );
        }
        return null;
    }

    /**
     * Values above 511 are ignored; anything else, negative values included, goes to native code
     * unchanged.
     */
    public static void disableOpts(int opts) {
        if (opts > 511) {
            return;
        }
        HawkNative.disableOpts(opts);
    }

    /**
     * Returns -1 when no app id is set, when already initialised, when no Context is found, or
     * when device data fails or is flagged by MetaInfo.isAvm. It also returns -1 when CC turns
     * monitoring off, when the block mask is 511, or when native start-up throws. It returns 1
     * when the marker file cannot be created, and 0 on success.
     */
    public static int hawkInit(String gpuvendor, String gpurenderer, String gpuversion) {
        if (mAppId == null) {
            HawkLogger.e("AppId is null");
            return -1;
        }

        if (bCtxInit == true) {
            return -1;
        }

        // Context sources are tried in order: the one passed in, the application from
        // ActivityThread, then the current activity from the engine player.
        if (sCtx == null) {
            sCtx = HawkAgent.getAppContext();
            if (sCtx == null) {
                HawkLogger.e("get context error, try alternative ways");
                sCtx = HawkAgent.getUnityCurrentActivity();
            }
        }

        if (sCtx == null) {
            HawkLogger.e("init context error");
            return -1;
        }

        // T mode is switched on by a file of that name in app-private storage, or failing that by
        // a fixed path under /data/local/tmp.
        File otmf = sCtx.getFileStreamPath(Constant.APM_T_MODE);
        if (otmf != null && otmf.exists()) {
            HawkAgent.turnOnTMode();
        } else {
            HawkAgent.checkTMode();
        }

        HawkNative.setSDKVersion(519);
        HawkLogger.i("jar version: 519");

        FileUtil.cleanSpace(sCtx);

        // The stream only creates the hawk_data_init file in private storage and is closed at
        // once. If it cannot be created, init stops with 1 before any native set-up, and bCtxInit
        // stays false so a retry is possible.
        FileOutputStream fos = null;
        try {
            fos = sCtx.openFileOutput("hawk_data_init", Context.MODE_PRIVATE);
        } catch (FileNotFoundException e) {
            return 1;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (sCtx != null) {
            SharedPreferences settings = sCtx.getSharedPreferences(Constant.APM_CFG_NAME, Context.MODE_PRIVATE);
            if (settings != null) {
                // Restores the id saved by setUserId on an earlier run, or Constant.APM_DEF_USER
                // when none was saved.
                String default_userId = settings.getString(Constant.APM_USER_NAME, Constant.APM_DEF_USER);
                HawkLogger.i("retrive last login name : " + default_userId);
                if (default_userId != null) {
                    HawkNative.setUserId(default_userId);
                }
            }
        }

        MetaInfo.initMetaCtx(sCtx);
        if (!MetaInfo.isInitSuccessed()) {
            HawkLogger.e("init failed");
            return -1;
        }

        if (MetaInfo.isAvm()) {
            HawkLogger.e("iToolAvm");
            return -1;
        }
        // initFlag adds 1 for either of two manufacturer names and 2 for an ARM64 ABI, so it
        // ranges from 0 to 3; an ARM64 device from another maker gives 2.
        int initFlag = 0;
        if (MetaInfo.getManu().toUpperCase().equals("HUAWEI") ||
                MetaInfo.getManu().toUpperCase().equals("HONOR")) {
            ++initFlag;
        }

        if (MetaInfo.getAbi().toUpperCase().contains("ARM64")) {
            initFlag += 2;
        }

        HawkLogger.d(MetaInfo.toMsg());
        HawkLogger.d(String.valueOf(MetaInfo.getImei()));
        HawkLogger.d(String.valueOf(MetaInfo.getMacAddr()));

        CC.initCC(MetaInfo.getManu(), MetaInfo.getModel(), MetaInfo.getAbi(),
                MetaInfo.getMacAddr(), MetaInfo.getIpAddr(), MetaInfo.getBuildInt(), 519, MetaInfo.getOsLevel());

        boolean hawkEnabled = CC.isHawkEnabled(sCtx, mAppId);
        // The remote fetch starts before the enabled check, so it runs even when this call then
        // returns -1.
        Fetcher asyFetcher = new Fetcher(sCtx, mAppId);
        asyFetcher.asynFetch();

        if (hawkEnabled == false) {
            HawkLogger.e("hawk disabled");
            return -1;
        }

        if (CC.getBlockMask() == 511) {
            HawkLogger.e("mask is 511");
            return -1;
        }

        // -1 means no mask; any other value disables options through disableOpts, which drops
        // values above 511.
        if (CC.getBlockMask() != -1) {
            HawkAgent.disableOpts(CC.getBlockMask());
        }

        {
            // The entry is written only when it is absent or holds the default marker, so an
            // existing value is never overwritten.
            SharedPreferences buglysettings = sCtx.getSharedPreferences("BuglySdkInfos", Context.MODE_PRIVATE);
            if (buglysettings != null) {
                String buglyIden = buglysettings.getString("b563002ef4", "buglydefault");
                if (buglyIden == null || buglyIden.equals("buglydefault")) {
                    SharedPreferences.Editor editor = buglysettings.edit();
                    editor.putString("b563002ef4", "1.5.1.9");
                    editor.commit();
                }
            }
        }

        // Empty or null GPU strings become "NA", so native code always gets a non-empty value.
        if (gpuvendor == null || gpuvendor.length() == 0) {
            gpuvendor = "NA";
        }
        if (gpurenderer == null || gpurenderer.length() == 0) {
            gpurenderer = "NA";
        }
        String gpuver = (gpuversion == null || gpuversion.length() == 0) ? "NA" : gpuversion;

        try {
            HawkNative.initCommitter(MetaInfo.getRandSeed(),
                    MetaInfo.getMacAddr(),
                    MetaInfo.getImei(),
                    MetaInfo.getPkgName(),
                    MetaInfo.getBuildStr(),
                    MetaInfo.getManu(),
                    MetaInfo.getModel(),
                    MetaInfo.getAbi(),
                    gpuvendor,
                    gpurenderer,
                    gpuver,
                    MetaInfo.getBuildInt(),
                    MetaInfo.getCpuCore(),
                    MetaInfo.getRam(),
                    MetaInfo.getCpuFreq(),
                    MetaInfo.getOsLevel(),
                    MetaInfo.getNetworkType());
            HawkLogger.i("begin init hawk");
            HawkNative.launchHawk(MetaInfo.getPkgName(), MetaInfo.getRandSeed(), initFlag, MetaInfo.getOsLevel());

            HawkLogger.i("end init hawk");
        } catch (Exception e) {
            // bCtxInit is set even on failure, so init is not retried, while isHawkEnabled stays
            // false and every level and put call keeps returning early.
            bCtxInit = true;
            HawkLogger.e("HawkNative.initCommitter exception");
            e.printStackTrace();
            return -1;
        }

        // ExtMsg is set up before the enabled flag is raised, since the put calls forward to it
        // once the flag is on.
        ExtMsg.initExtMsg();
        bCtxInit = true;
        isHawkEnabled = true;

        return 0;
    }

    /**
     * Needs a successful init and an open level; unlike the level calls it does not check mAppId.
     */
    public static void postNTL(int latency, int serverip) {
        if (isHawkEnabled == false) {
            return;
        }

        if (currentSceneName == null) {
            HawkLogger.e("current scene name is null");
            return;
        }
        HawkNative.postNTL(latency, serverip);
    }

    public static void enableDebugMode() {
        HawkLogger.enableDebug();
        HawkNative.enableLogPrint();
    }

    private static void turnOnTMode() {
        HawkLogger.w("TMODE");
        HawkLogger.enableDebug();
        HawkNative.enableLogPrint();
        HawkLogger.enableTMode();
        HawkNative.enableTMode();
    }

    private static void checkTMode() {
        File tmf = new File("/data/local/tmp/__apmtmode");
        if (tmf != null && tmf.exists()) {
            turnOnTMode();
        }
    }


    /**
     * Logs and returns false when no level is open; the put methods below share it.
     */
    private static boolean checkCurrentScene() {
        if (currentSceneName == null) {
            HawkLogger.e("current scene name is null");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each put method forwards a value to ExtMsg only after init succeeded and while a level is
     * open; otherwise the value is dropped, with at most a log line.
     */
    public static void putKVI(String key, int value) {
        if (isHawkEnabled == false) {
            return;
        }
        if (!checkCurrentScene()) {
            return;
        }
        ExtMsg.putKVI(key, value);
    }

    public static void putKVS(String key, String value) {
        if (isHawkEnabled == false) {
            return;
        }
        if (!checkCurrentScene()) {
            return;
        }
        ExtMsg.putKVS(key, value);
    }

    public static void putKVD(String key, double value) {
        if (isHawkEnabled == false) {
            return;
        }
        if (!checkCurrentScene()) {
            return;
        }
        ExtMsg.putKVD(key, value);
    }

    public static void putKVArrI(String key, int[] values) {
        if (isHawkEnabled == false) {
            return;
        }
        if (!checkCurrentScene()) {
            return;
        }
        ExtMsg.putKVArrI(key, values);
    }

    public static void putKVArrS(String key, JArrS jarray) {
        if (isHawkEnabled == false) {
            return;
        }
        if (!checkCurrentScene()) {
            return;
        }
        ExtMsg.putKVArrS(key, jarray);
    }

    public static void putKVArrD(String key, double[] jarray) {
        if (isHawkEnabled == false) {
            return;
        }
        if (!checkCurrentScene()) {
            return;
        }
        ExtMsg.putKVArrD(key, jarray);
    }
}

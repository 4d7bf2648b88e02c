/*
 * Declares the JNI entry points that HawkAgent calls; each is implemented in a native library that
 * is loaded once, when the class is first initialised.
 */
package com.tencent.hawk.bridge;

public class HawkNative {
    public static int version = 36;

    static
    {
        // A load failure throws UnsatisfiedLinkError on the first use of this class, and later
        // uses get NoClassDefFoundError; both are Errors, not Exceptions.
        System.loadLibrary("cubehawk");
    }
    public native static void disableOpts(int flags);
    public native static void initCommitter(int randSeed, long mac, long imei,
                                                String pkgName, String buildStr, String manufactory,
                                                String model, String abi, String eglver, String eglrender, String eglextune,
                                                int buildInt, int cpucores, int ram, int cpufreq, int osLevel, int networkType);
    public native static void setSDKVersion(int brand);
    public native static void setAppId(String appid);
    public native static void setBuildEnv(int tag);
    public native static void setUserId(String userid);
    public native static void enableTMode();
    public native static void enableSlinetMode();
    public native static void enableLogPrint();
    public native static void launchHawk(String path, int randSeed, int initflags, int osLevel);
    public native static void beginHawk();
    public native static void endHawk();
    public native static void postMsgExt(int level, int idx, int quality, int type, String data);
    public native static void postNTL(int last_t, int serverip);

    /**
     * optag is 1 for a level load, 2 for load completed and 3 for finish, as HawkAgent sends them.
     */
    public native static void levelControl(int index, int optag, int quality, String scene_name);
}

/*
 * Stand-in for the monitor's native library (libcubehawk), which can't be had here: records each
 * native call in NativeCalls instead of entering the library.
 */
package com.fennolor.stubs;

import com.tencent.hawk.bridge.HawkNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HawkNative.class)
public class ShadowHawkNative {

    @Implementation
    protected static void disableOpts(int flags) {
        NativeCalls.record("disableOpts", flags);
    }

    @Implementation
    protected static void initCommitter(int randSeed, long mac, long imei, String pkgName, String buildStr,
            String manufactory, String model, String abi, String eglver, String eglrender, String eglextune,
            int buildInt, int cpucores, int ram, int cpufreq, int osLevel, int networkType) {
        NativeCalls.record("initCommitter", randSeed, mac, imei, pkgName, buildStr, manufactory, model, abi,
                eglver, eglrender, eglextune, buildInt, cpucores, ram, cpufreq, osLevel, networkType);
    }

    @Implementation
    protected static void setSDKVersion(int brand) {
        NativeCalls.record("setSDKVersion", brand);
    }

    @Implementation
    protected static void setAppId(String appid) {
        NativeCalls.record("setAppId", appid);
    }

    @Implementation
    protected static void setBuildEnv(int tag) {
        NativeCalls.record("setBuildEnv", tag);
    }

    @Implementation
    protected static void setUserId(String userid) {
        NativeCalls.record("setUserId", userid);
    }

    @Implementation
    protected static void enableTMode() {
        NativeCalls.record("enableTMode");
    }

    @Implementation
    protected static void enableSlinetMode() {
        NativeCalls.record("enableSlinetMode");
    }

    @Implementation
    protected static void enableLogPrint() {
        NativeCalls.record("enableLogPrint");
    }

    @Implementation
    protected static void launchHawk(String path, int randSeed, int initflags, int osLevel) {
        NativeCalls.record("launchHawk", path, randSeed, initflags, osLevel);
    }

    @Implementation
    protected static void beginHawk() {
        NativeCalls.record("beginHawk");
    }

    @Implementation
    protected static void endHawk() {
        NativeCalls.record("endHawk");
    }

    @Implementation
    protected static void postMsgExt(int level, int idx, int quality, int type, String data) {
        NativeCalls.record("postMsgExt", level, idx, quality, type, data);
    }

    @Implementation
    protected static void postNTL(int lastT, int serverip) {
        NativeCalls.record("postNTL", lastT, serverip);
    }

    @Implementation
    protected static void levelControl(int index, int optag, int quality, String sceneName) {
        NativeCalls.record("levelControl", index, optag, quality, sceneName);
    }
}

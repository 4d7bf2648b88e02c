/*
 * Collects device facts (build, hardware, package, network and device ids) into static fields in
 * one initMetaCtx call, and exposes them through plain getters and the one-line summary from
 * toMsg. The readers return a sentinel instead of throwing when a value cannot be read, so one
 * unreadable value does not stop the others. Until initMetaCtx runs with a non-null context the
 * getters give the defaults, and isInitSuccessed reports whether it did. isAvm reads Build
 * directly and does not need init.
 */
package com.tencent.hawk.bridge;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Random;

/**
 * What the monitor reports about the device, read once by initMetaCtx. What cannot be read stays
 * at 0, Constant.intError or Constant.strError.
 */
public class MetaInfo {
    /**
     * True only after initMetaCtx ran with a context; a later call with null sets it back to
     * false.
     */
    private static boolean sInitSuccessed = false;
    private static String sManu = Constant.strError;
    private static String sModel = Constant.strError;
    private static String sAbi = Constant.strError;
    private static String sBuildStr = Constant.strError;
    private static String sPkgName = Constant.strError;
    private static String sIpAddr = Constant.strError;
    private static int sBuildInt = Constant.intError;
    private static int sOsLevel = Constant.intError;
    private static int sCpuCore = Constant.intError;
    private static int sCpuFreq = Constant.intError;
    private static int sRam = Constant.intError;
    private static int sNetworkType = Constant.intError;
    private static int sRandSeed = 0;
    /**
     * The MAC and IMEI stay 0 both before init and when they cannot be read, so 0 does not tell
     * these cases apart.
     */
    private static long sMacAddr = 0;
    private static long sImei = 0;

    public static void initMetaCtx(Context context) {
        // A null context only marks init as failed; values from an earlier successful run stay in
        // place.
        if (context == null) {
            sInitSuccessed = false;
            return;
        }
        sManu = Build.MANUFACTURER;
        sModel = Build.MODEL;
        // Takes the first, most preferred ABI in SUPPORTED_ABIS.
        sAbi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Constant.strError;
        sBuildStr = Build.FINGERPRINT;
        // Build.TIME is in milliseconds, and dividing by 1000 gives seconds that fit an int, e.g.
        // 1,500,000,000,000 ms becomes 1,500,000,000 s.
        sBuildInt = (int) (Build.TIME / 1000);
        sOsLevel = Build.VERSION.SDK_INT;
        sPkgName = context.getPackageName();
        sCpuCore = Runtime.getRuntime().availableProcessors();
        sCpuFreq = readCpuFreq();
        sRam = readRam(context);
        sNetworkType = readNetworkType(context);
        sMacAddr = readMacAddr();
        sImei = readImei(context);
        sIpAddr = readIpAddr();
        // A new seed in [0, Integer.MAX_VALUE) on each init.
        sRandSeed = new Random().nextInt(Integer.MAX_VALUE);
        // Set last, so it turns true only after every reader has run.
        sInitSuccessed = true;
    }

    /** The highest frequency of the first cpu, in MHz. */
    private static int readCpuFreq() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            try {
                // The file holds kHz, e.g. 2457600 becomes 2457 MHz; a missing file, a null line
                // (trim throws) or a non-number ends in intError.
                return Integer.parseInt(reader.readLine().trim()) / 1000;
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return Constant.intError;
        }
    }

    /** The device's memory, in MB. */
    private static int readRam(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return Constant.intError;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // totalMem is in bytes, e.g. 4,294,967,296 bytes gives 4096 MB.
        return (int) (info.totalMem / (1024 * 1024));
    }

    /** 0 without a network, 1 on wifi, 2 on a mobile network, 3 on any other. */
    private static int readNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network, or one not yet connected, counts as 0.
            if (info == null || !info.isConnected()) {
                return 0;
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? 1
                    : info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
        } catch (Exception e) {
            return Constant.intError;
        }
    }

    private static long readMacAddr() {
        try {
            // Only the wlan0 interface is read; a missing interface or a null hardware address
            // gives 0.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            long value = 0;
            for (int i = 0; mac != null && i < mac.length; i++) {
                // Packs the bytes big-endian, e.g. 02:00:00:00:00:01 gives 0x020000000001; & 0xff
                // stops bytes above 0x7f from sign-extending.
                value = (value << 8) | (mac[i] & 0xff);
            }
            return value;
        } catch (Exception e) {
            return 0;
        }
    }

    private static long readImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            // Non-digits are stripped before parsing; an id with no digits, one too long for a
            // long, or a SecurityException gives 0.
            return id == null ? 0 : Long.parseLong(id.replaceAll("\\D", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    private static String readIpAddr() {
        try {
            // Returns the first non-loopback IPv4 address in interface order and skips IPv6; with
            // none, or on an error, it gives strError.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            HawkLogger.w("no ip address: " + e.getMessage());
        }
        return Constant.strError;
    }

    public static boolean isInitSuccessed() {
        return sInitSuccessed;
    }

    /** An iTools AVM emulator image, which the monitor does not run on. */
    public static boolean isAvm() {
        // Joins four Build fields in lowercase so one substring check covers all of them.
        String device = (Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.PRODUCT + "|" + Build.BRAND).toLowerCase();
        return device.contains("itoolsavm");
    }

    public static String getManu() {
        return sManu;
    }

    public static String getModel() {
        return sModel;
    }

    public static String getAbi() {
        return sAbi;
    }

    public static String getBuildStr() {
        return sBuildStr;
    }

    public static String getPkgName() {
        return sPkgName;
    }

    public static String getIpAddr() {
        return sIpAddr;
    }

    public static int getBuildInt() {
        return sBuildInt;
    }

    public static int getOsLevel() {
        return sOsLevel;
    }

    public static int getCpuCore() {
        return sCpuCore;
    }

    public static int getCpuFreq() {
        return sCpuFreq;
    }

    public static int getRam() {
        return sRam;
    }

    public static int getNetworkType() {
        return sNetworkType;
    }

    public static int getRandSeed() {
        return sRandSeed;
    }

    public static long getMacAddr() {
        return sMacAddr;
    }

    public static long getImei() {
        return sImei;
    }

    /**
     * The summary leaves out the build time, the random seed, the MAC and the IMEI.
     */
    public static String toMsg() {
        return "manu:" + sManu + ", model:" + sModel + ", abi:" + sAbi + ", build:" + sBuildStr + ", os:" + sOsLevel
                + ", pkg:" + sPkgName + ", cores:" + sCpuCore + ", freq:" + sCpuFreq + ", ram:" + sRam
                + ", net:" + sNetworkType + ", ip:" + sIpAddr;
    }
}

/*
 * Stand-in for the engine's side of ZLUtility's native callbacks: records each call in NativeCalls
 * instead of entering the engine.
 */
package com.fennolor.stubs;

import com.fennolor.ZLUtility.ZLUtility;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ZLUtility.class)
public class ShadowZLUtility {

    @Implementation
    protected static void onLowMemory(int level) {
        NativeCalls.record("onLowMemory", level);
    }

    @Implementation
    protected static void onMessageBoxClick(int btnIndex, int tag) {
        NativeCalls.record("onMessageBoxClick", btnIndex, tag);
    }

    @Implementation
    protected static void onPermissionResult(int requestCode, String permission, int result) {
        NativeCalls.record("onPermissionResult", requestCode, permission, result);
    }

    @Implementation
    protected void onBattery(int batteryLevel, int temperature, int status) {
        NativeCalls.record("onBattery", batteryLevel, temperature, status);
    }
}

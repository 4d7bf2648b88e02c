/*
 * Stand-in for the channel SDK's platform names (its SDK can't be had here; see FennoLorSDK).
 */
package com.fennolor.sdk.plugin;

public class ThirdSDKUtils {
    public static final String PLATFORM_FB = "facebook";
}

/*
 * Starts the game's Java side in onCreate: ZLUtility, the crash reporter, Adjust in its sandbox
 * environment, and the channel SDK. It then forwards lifecycle, key, permission, memory and
 * activity-result calls to them. Picked or taken images come back through onActivityResult and
 * reach the engine through the native onGetImage, and every activity result also goes on to the
 * channel SDK.
 */
package com.fennolor.game;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;

import com.fennolor.ZLUtility.ZLUtility;
import com.fennolor.sdk.CInterface.CInterface;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.photo.ZLPhotoUtils;
import com.fennolor.unisdk.FennolorAboardSDK;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity: sets the Java side going and hands Android's calls on to it.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Static and set in onCreate, so getChannelSDK returns null until the first onCreate, and each
     * new onCreate replaces it.
     */
    private static FennolorAboardSDK sChannelSDK = null;
    private ZLUtility mZLUtility = null;

    /** Hands the uri of a picked or taken image to the engine. */
    public static native void onGetImage(String uri);

    /** The channel SDK, for the engine's init, login, pay and custom actions. */
    public static FennolorAboardSDK getChannelSDK() {
        return sChannelSDK;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mZLUtility = new ZLUtility(this);
        CInterface.mActivity = this;
        CrashReport.initCrashReport(getApplicationContext(), getString(R.string.bugly_app_id), false);
        AdjustConfig adjustConfig = new AdjustConfig(getApplicationContext(), getString(R.string.adjust_app_token),
                AdjustConfig.ENVIRONMENT_SANDBOX);
        adjustConfig.setLogLevel(LogLevel.VERBOSE);
        Adjust.onCreate(adjustConfig);
        sChannelSDK = new FennolorAboardSDK();
        // Makes this activity available through SDKBase.getActivity before any channel init has
        // run.
        SDKBase.setActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sChannelSDK.onResume(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sChannelSDK.onPause(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The channel SDK sees the key first. If it returns true, the key is taken and super is
        // skipped; SDKBase's default returns false, so the game's own handling runs.
        return sChannelSDK.onKeyDown(keyCode, event, null) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mZLUtility.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ZLUtility.onLowMemory(level);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two photo request codes are handled here. A camera image's uri comes from
        // ZLPhotoUtils, and an album pick's uri comes from the result intent.
        if (requestCode == ZLPhotoUtils.GETIAMGE_WITH_CAMERA || requestCode == ZLPhotoUtils.GETIAMGE_WITH_ALBUM) {
            ZLPhotoUtils photoUtils = ZLPhotoUtils.getInstance();
            if (resultCode == RESULT_OK) {
                Uri uri = requestCode == ZLPhotoUtils.GETIAMGE_WITH_CAMERA ? photoUtils.getImageUri()
                        : (data == null ? null : data.getData());
                // A cancelled pick, or an album result with no data, tells the engine nothing.
                if (uri != null) {
                    onGetImage(uri.toString());
                }
            }
            // Reset on every photo result, whether it succeeded or not.
            photoUtils.reSetGetImage();
        }
        // Every result, photo results included, is also passed to the channel SDK.
        sChannelSDK.onActivityResult(requestCode, resultCode, data, null);
    }
}

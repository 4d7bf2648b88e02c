package com.fennolor.game;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fennolor.sdk.CInterface.CInterface;
import com.fennolor.sdk.photo.ZLPhotoUtils;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's launcher activity: sets the Java side going and hands Android's calls on to it.
 */
public class AppActivity extends Cocos2dxActivity {

    /** Hands the uri of a picked or taken image to the engine. */
    public static native void onGetImage(String uri);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CInterface.mActivity = this;
        CrashReport.initCrashReport(getApplicationContext(), getString(R.string.bugly_app_id), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ZLPhotoUtils.GETIAMGE_WITH_CAMERA || requestCode == ZLPhotoUtils.GETIAMGE_WITH_ALBUM) {
            ZLPhotoUtils photoUtils = ZLPhotoUtils.getInstance();
            if (resultCode == RESULT_OK) {
                Uri uri = requestCode == ZLPhotoUtils.GETIAMGE_WITH_CAMERA ? photoUtils.getImageUri()
                        : (data == null ? null : data.getData());
                if (uri != null) {
                    onGetImage(uri.toString());
                }
            }
            photoUtils.reSetGetImage();
        }
    }
}

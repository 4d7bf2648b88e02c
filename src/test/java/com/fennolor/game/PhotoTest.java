/*
 * Robolectric tests of ZLPhotoUtils, the singleton helper that gets an image from the camera or
 * the album and saves bitmaps under DCIM. An image request runs in steps. getImage shows a
 * two-item chooser, and the chosen item starts a camera or pick activity for result. The result
 * delivered to the activity then sends the image URI to the engine through onGetImage and clears
 * the in-flight flag. Set-up clears FileProvider's static roots and the helper's flag before each
 * test, since both outlive a test.
 */
package com.fennolor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.fennolor.sdk.photo.ZLPhotoUtils;
import com.fennolor.stubs.NativeCalls;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    private AppActivity activity;
    private ZLPhotoUtils photo;

    @Before
    public void start() throws Exception {
        // FileProvider caches its path roots statically. Without clearing them, this test's file
        // URIs would resolve against an earlier test's folders.
        FreshProcess.clearFileProviderRoots();
        // as on a device, the public folders lie in external storage, and DCIM is there
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // DCIM is created up front so saved images can be written beneath it.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        photo = ZLPhotoUtils.getInstance();
        // Clears a request flag a previous test may have left set on the singleton.
        photo.reSetGetImage();
        // Drops engine calls recorded during activity startup.
        NativeCalls.clear();
    }

    @Test
    public void cameraItemTakesAPictureAndHandsItsUriToTheEngine() {
        photo.getImage(activity);
        ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("拍摄照片", "相册选择"), Arrays.asList(chooser.getItems()));
        // Item 0 starts the camera.
        chooser.clickOnItem(0);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        // Request codes tell the camera and album result paths apart.
        assertEquals(ZLPhotoUtils.GETIAMGE_WITH_CAMERA, started.requestCode);
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to a content URI from the app's FileProvider under the camera root,
        // with a numbered zl_Camera_ file name.
        assertTrue(output.toString(), output.toString().matches("content://com\\.fennolor\\.game\\.fileprovider/camera/zl_Camera_\\d+\\.jpg"));

        photo.getImageWithAlbum(activity);
        assertNull("a second request while one is in flight starts nothing",
                shadowOf(activity).getNextStartedActivityForResult());

        // The camera result carries no data intent. The URI sent to the engine is the output URI
        // the helper chose before starting the camera.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("onGetImage(" + output + ")"), NativeCalls.all());
        assertFalse(photo.isGetImage());
    }

    @Test
    public void albumItemPicksAnImage() {
        photo.getImage(activity);
        // Item 1 starts the album pick, and the pick result's data URI is what the engine
        // receives.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals(ZLPhotoUtils.GETIAMGE_WITH_ALBUM, started.requestCode);

        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(Arrays.asList("onGetImage(" + picked + ")"), NativeCalls.all());
        assertFalse(photo.isGetImage());
    }

    @Test
    public void cancelledResultClearsTheFlagAndTellsTheEngineNothing() {
        photo.getImageWithAlbum(activity);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result sends nothing to the engine but still clears the flag, so a new
        // request can start.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertTrue(NativeCalls.all().isEmpty());
        assertFalse(photo.isGetImage());
    }

    @Test
    public void checkNeedReSetGetImageClearsOnItsFifthCall() {
        photo.setGetImage(true);
        for (int i = 0; i < 5 && photo.isGetImage(); i++) {
            photo.checkNeedReSetGetImage(); // brings the shared counter back to zero
        }
        // Counting from zero, calls one to four leave the flag set and the fifth clears it. Four
        // calls and then one more check that exact boundary.
        photo.setGetImage(true);
        for (int i = 0; i < 4; i++) {
            photo.checkNeedReSetGetImage();
        }
        assertTrue(photo.isGetImage());
        photo.checkNeedReSetGetImage();
        assertFalse(photo.isGetImage());
    }

    @Test
    public void saveBitmaptoAlbumWritesUnderDcimCamera() {
        final List<String> outcome = new java.util.ArrayList<String>();
        ZLPhotoUtils.ZLSaveImageCallBack callBack = new ZLPhotoUtils.ZLSaveImageCallBack() {
            @Override
            public void onSuccess() {
                outcome.add("success");
            }

            @Override
            public void onFail(String msg) {
                outcome.add(msg);
            }
        };
        // Callbacks run before saveBitmaptoAlbum returns, since outcome is read right after. A
        // null bitmap fails with SAVEIMAGE_PARAMS_ERROR.
        photo.saveBitmaptoAlbum(activity, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "shot", callBack);
        photo.saveBitmaptoAlbum(activity, null, "none", callBack);

        // The image lands as the given name plus .jpg in the Camera folder under DCIM.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/shot.jpg");
        assertTrue(saved.length() > 0);
        assertEquals(Arrays.asList("success", ZLPhotoUtils.SAVEIMAGE_PARAMS_ERROR), outcome);
    }
}

/*
 * Saves bitmaps into the public DCIM/Camera folder and starts camera-capture or gallery-pick
 * activities for a calling Activity, whose onActivityResult receives the outcome under request
 * code GETIAMGE_WITH_CAMERA or GETIAMGE_WITH_ALBUM. A busy flag blocks a second capture or pick
 * until reSetGetImage clears it, and the camera's output Uri is kept so the caller can read it
 * through getImageUri once the result arrives. checkNeedReSetGetImage counts calls and forces that
 * reset every fifth call. Work that touches the UI or starts activities is posted to the UI
 * thread.
 */
package com.fennolor.sdk.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ZLPhotoUtils {

	private static final String TAG = ZLPhotoUtils.class.getSimpleName();
	/**
	 * imageUri and reSetTimes are static and shared by every instance, while _getImage belongs to
	 * each instance.
	 */
	private static ZLPhotoUtils instance = null;
	private static Uri				imageUri					= null;
	private static int				reSetTimes					= 0;
	private boolean					_getImage					= false;
	/**
	 * checkNeedReSetGetImage clears the busy state once reSetTimes reaches this count.
	 */
	private final int				TRY_TIMES					= 5;

	public static final int			GETIAMGE_WITH_CAMERA		= 10000;
	public static final int			GETIAMGE_WITH_ALBUM			= 10001;

	public static String			SAVEIMAGE_GET_PERMISSION_ERROR= "save image get permission error!";
	public static String			SAVEIMAGE_ERROR					= "save image error!";
	public static String			SAVEIMAGE_PARAMS_ERROR			= "save image params error!";
	public static String			GETIMAGE_ACTIVITY_ERROR		= "get image activity error!";
	public static String			GETIMAGE_PARAMS_ERROR			= "get image params error!";
	public static String			GETIMAGE_STATE_ERROR				= "get image state error!";

	public static String			INTENT_GETIAMGE_TYPE_NAME	= "get_image_type";

	private static String GET_IAMGE_CAMERA_STR = "拍摄照片";
	private static String GET_IAMGE_ALBUM_STR = "相册选择";

	public static ZLPhotoUtils getInstance(){
		// Locking on the class lets concurrent first calls create just one shared instance.
		synchronized (ZLPhotoUtils.class) {
			if(instance == null) {
				instance = new ZLPhotoUtils();
			}
			return instance;
		}
	}

	public ZLPhotoUtils() {
	}

	public boolean isGetImage() {
		return _getImage;
	}

	public void setGetImage(boolean getImage) {
		this._getImage = getImage;
	}

	//保存文件
	public synchronized void saveBitmaptoAlbum(final Activity mActivity, final Bitmap bitmap, final String imageName, final ZLSaveImageCallBack zlSaveImageCallBack) {
		// A null activity, bitmap or callback logs and returns; the fail callback runs only when
		// the callback itself is non-null.
		if(mActivity == null || bitmap == null || zlSaveImageCallBack == null) {
			Log.e(TAG, "saveBitmaptoAlbum error!  :" + SAVEIMAGE_PARAMS_ERROR);
			if (zlSaveImageCallBack != null) {
				zlSaveImageCallBack.onFail(SAVEIMAGE_PARAMS_ERROR);
			}
			return;

		}
		// The write runs on the UI thread, so both callbacks below fire there.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					String storePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera";
					File appDir = new File(storePath);
					String fileName;
					if (!appDir.exists()) {
						// mkdir creates only the last folder level, and its result is not checked.
						appDir.mkdir();
					}
					// A name such as "avatar" becomes "avatar.jpg"; a null or empty name falls
					// back to the current time in milliseconds plus ".jpg".
					if (imageName != null && !TextUtils.isEmpty(imageName)) {
						fileName = imageName + ".jpg";
					} else {
						fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
					}
					File file = new File(appDir, fileName);
					FileOutputStream fos = new FileOutputStream(file);
					// The file is encoded as JPEG at quality 80; the stream is closed even if the
					// write fails.
					boolean isSuccess;
					try {
						isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
						fos.flush();
					} finally {
						fos.close();
					}
					Uri uri = Uri.fromFile(file);
					// The media-scanner broadcast goes out whether or not compress succeeded, so
					// the gallery picks up the file either way.
					mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
					if (isSuccess) {
						zlSaveImageCallBack.onSuccess();
					} else {
						zlSaveImageCallBack.onFail(SAVEIMAGE_ERROR);
					}
				} catch (IOException e) {
					e.printStackTrace();
					zlSaveImageCallBack.onFail(SAVEIMAGE_ERROR);
				}
			}
		});
	}

	//选择哪种方式获取图片
	public void getImage(final Activity mActivity) {
		if(mActivity == null) {
			Log.e(TAG, "getImage error!  :" + GETIMAGE_PARAMS_ERROR);
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		// Item 0 starts the camera and item 1 the album; dismissing the dialog starts neither.
		builder.setItems(new String[] { GET_IAMGE_CAMERA_STR, GET_IAMGE_ALBUM_STR }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						getImageWithCamera(mActivity);
						break;
					case 1:
						getImageWithAlbum(mActivity);
						break;
				}
			}
		}).show();
	}

	//相机拍摄
	public synchronized void getImageWithCamera(final Activity mActivity) {
		// Checking and setting the flag under the instance lock stops two overlapping requests
		// from both starting.
		if(isGetImage()) {
			Log.e(TAG, "getImageWithCamera error!  :" + GETIMAGE_STATE_ERROR);
		} else {
			setGetImage(true);
			onStartGetImageWithCamera(mActivity);
		}
	}

	private void onStartGetImageWithCamera(final Activity mActivity) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					String DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
					String DIRECTORY = DCIM + "/Camera";
					// The name uses whole seconds, giving a path of the form
					// DCIM/Camera/zl_Camera_<seconds>.jpg.
					String ImagePath = DIRECTORY + "/" + "zl_Camera_" + (System.currentTimeMillis() / 1000) + ".jpg";
					File appDirs = new File(DIRECTORY);
					if (!appDirs.exists()) {
						appDirs.mkdir();
					}
					File file = new File(ImagePath);

					Intent contentSelectionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						imageUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
					} else {
						imageUri = Uri.fromFile(file);
					}

					if (contentSelectionIntent == null) {
						Log.e(TAG, "contentSelectionIntent is null get image error!");
					} else {
						contentSelectionIntent.putExtra("orientation", 0);

						// With EXTRA_OUTPUT, the camera app writes the full image to imageUri
						// instead of returning a thumbnail in the result Intent.
						contentSelectionIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
						mActivity.startActivityForResult(contentSelectionIntent, ZLPhotoUtils.GETIAMGE_WITH_CAMERA);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "onStartGetImageWithCamera error!  :" + ZLPhotoUtils.GETIAMGE_WITH_CAMERA);
					reSetGetImage();
				}
			}
		});
	}

	//相册获取
	public synchronized void getImageWithAlbum(final Activity mActivity) {
		if(isGetImage()) {
			Log.e(TAG, "getImageWithAlbum error!  :" + GETIMAGE_STATE_ERROR);
		} else {
			setGetImage(true);
			onStartGetImageWithAlbum(mActivity);
		}
	}

	private void onStartGetImageWithAlbum(final Activity mActivity) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The picked image arrives as the data Uri of the result Intent; imageUri is
					// not set on this path.
					Intent newintent = new Intent(Intent.ACTION_PICK);
					newintent.setType("image/*");
					newintent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					mActivity.startActivityForResult(newintent, ZLPhotoUtils.GETIAMGE_WITH_ALBUM);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "onStartGetImageWithAlbum error!  :" + ZLPhotoUtils.GETIAMGE_WITH_ALBUM);
					reSetGetImage();
				}
			}
		});

	}

	/**
	 * Returns null before any camera start and after a reset.
	 */
	public Uri getImageUri() {
		return imageUri;
	}

	/**
	 * Until this runs, the flag stays set and every later camera or album request only logs a
	 * state error.
	 */
	public void reSetGetImage() {

		setGetImage(false);
		imageUri = null;
	}

	public void checkNeedReSetGetImage() {
		// For example, calls one to four only raise the counter, and the fifth sets it back to 0
		// and clears the state.
		reSetTimes++;
		if(reSetTimes >= TRY_TIMES) {  //防止异常导致无法进行拍照，需要重置
			reSetTimes = 0;
			reSetGetImage();
		}
	}

	/**
	 * From saveBitmaptoAlbum, onFail for bad parameters runs on the caller's thread; every other
	 * result is delivered on the UI thread.
	 */
	public interface ZLSaveImageCallBack {
		public void onSuccess();

		public void onFail(String msg);
	}
}

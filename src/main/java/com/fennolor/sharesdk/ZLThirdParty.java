/*
 * Shares to a platform by handing an ACTION_SEND intent to that platform's app, which packageOf
 * names. init counts a platform as ready once its app is found installed and records it in the set
 * that isInitted reads. share builds the intent from the info's Bundle and reports to the callback
 * whether the intent could be started, so success only means it was started.
 */
package com.fennolor.sharesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * 第三方平台分享：平台应用已安装即为初始化成功；分享时以Android分享Intent把内容交给该应用。
 */
public class ZLThirdParty {
    public static final int PLATFORM_QQ = 1001;
    public static final int PLATFORM_WECHAT = 1002;
    public static final int PLATFORM_WEIBO = 1003;
    /** Intent extra: true for QQ空间 and 朋友圈, false for a friend */
    public static final String EXTRA_TO_TIMELINE = "com.fennolor.sharesdk.TO_TIMELINE";

    private static final ZLThirdParty INSTANCE = new ZLThirdParty();
    /**
     * Read and written only while holding this, and it only grows.
     */
    private final Set<Integer> initted = new HashSet<Integer>();

    public static ZLThirdParty getInstance() {
        return INSTANCE;
    }

    /** The app that a platform's shares go to, or null for an unknown platform. */
    static String packageOf(int platformId) {
        switch (platformId) {
            case PLATFORM_QQ:
                return "com.tencent.mobileqq";
            case PLATFORM_WECHAT:
                return "com.tencent.mm";
            case PLATFORM_WEIBO:
                return "com.sina.weibo";
            default:
                return null;
        }
    }

    public synchronized boolean isInitted(int platformId) {
        return initted.contains(platformId);
    }

    public void init(Activity activity, int platformId, ZLThirdSDKInitCallBack callBack) {
        String app = packageOf(platformId);
        // An unknown id fails at once, before any package lookup.
        if (app == null) {
            callBack.onFailed("unknown platform " + platformId);
            return;
        }
        try {
            // getPackageInfo throws NameNotFoundException when the app is absent; that is the only
            // check made.
            activity.getPackageManager().getPackageInfo(app, 0);
        } catch (PackageManager.NameNotFoundException e) {
            callBack.onFailed(app + " is not installed");
            return;
        }
        synchronized (this) {
            initted.add(platformId);
        }
        // The callback runs outside the lock and gets the app's package name.
        callBack.onSuccess(app);
    }

    public void share(Activity activity, ZLThirdSDKShareInfo info, ZLThirdSDKShareCallback callback) {
        String title = info.content.getString(ZLThirdSDKShareInfo.TITLE);
        String description = info.content.getString(ZLThirdSDKShareInfo.DESCRIPTION);
        String targetUrl = info.content.getString(ZLThirdSDKShareInfo.TARGET_URL);
        String imagePath = info.content.getString(ZLThirdSDKShareInfo.IMAGE_PATH);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // For an id that packageOf does not know, the package is null and the intent is not
        // limited to one app.
        intent.setPackage(packageOf(info.platformId));
        // Every content key, EXTRA_TO_TIMELINE included, goes in as an extra, and the subject and
        // text are added after.
        intent.putExtras(info.content);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, description + " " + targetUrl);
        try {
            if (TextUtils.isEmpty(imagePath)) {
                intent.setType("text/plain");
            } else {
                // The file must lie under a path that the app's FileProvider serves, whose
                // authority is the package name plus ".fileprovider"; otherwise getUriForFile
                // throws and the catch reports a failure.
                Uri picture = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                        new File(imagePath));
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, picture);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Throws when no app takes the intent, which the catch reports as a failure.
            activity.startActivity(intent);
        } catch (Exception e) {
            callback.onFailed("share failed: " + e);
            return;
        }
        callback.onSuccess(intent.getPackage());
    }
}

/*
 * Validates a share request, copies its parameters into static state, makes sure the matching
 * third-party platform SDK is initialized, then builds a platform-specific share info object and
 * passes it to ZLThirdParty.share. shareWithType is the entry point: it fills mShareData and
 * weiboTypeList, stores the callback, then calls shareImpl either directly or from the init
 * callback. shareImpl picks a builder by the direction string, and each builder reads only from
 * the static fields, so they rely on shareWithType having stored them first. Every call overwrites
 * this static state, so a share that runs later from a pending init callback uses whatever the
 * latest call stored.
 */
package com.fennolor.game.utils.share;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.fennolor.sharesdk.ZLThirdParty;
import com.fennolor.sharesdk.ZLThirdSDKInitCallBack;
import com.fennolor.sharesdk.ZLThirdSDKQQShareInfo;
import com.fennolor.sharesdk.ZLThirdSDKShareCallback;
import com.fennolor.sharesdk.ZLThirdSDKShareInfo;
import com.fennolor.sharesdk.ZLThirdSDKWechatShareInfo;
import com.fennolor.sharesdk.ZLThirdSDKWeiboShareInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareUtil {

    private static String TAG = ShareUtil.class.getSimpleName();

    /**
     * Single instance handed out by getInstance; none of the state below lives on it, since every
     * field is static.
     */
    private static ShareUtil mThis      = null;
    /**
     * Copy of the caller's parameters plus APPNAME and SHARE_TYPE, which are added here; every
     * share-info builder reads from this map.
     */
    private static Map<String, String> mShareData                  = null;
    /**
     * Full list of content types from the caller; only the Weibo builder uses the whole list,
     * while QQ and WeChat use just its first entry through SHARE_TYPE.
     */
    private static List<Integer>       weiboTypeList               = null;
    /**
     * Kept so that both an init failure and the eventual share report to the most recent caller.
     */
    private static ZLThirdSDKShareCallback mZLThirdSDKShareCallback = null;


    /**
     * Creates the instance on first use; the second null check inside the lock stops a thread that
     * waited on the lock from creating a second instance.
     */
    public static ShareUtil getInstance(){
        if (mThis == null){
            synchronized (ShareUtil.class){
                if (mThis == null){
                    mThis = new ShareUtil();
                }
            }
        }

        return mThis;
    }

    public void shareWithType(final Activity activity, Map<String,String> shareParams, final String platformType, List<Integer> shareTypeList,ZLThirdSDKShareCallback zlThirdSDKShareCallback){

        // On any of these failures the method only logs and returns, so the callback is never
        // invoked and the caller gets no result.
        if(activity == null || shareParams == null || shareParams.isEmpty() || platformType == null || platformType.isEmpty() || zlThirdSDKShareCallback == null ){
            Log.e(TAG,"shareWithType param error!");
            return;
        }
        mZLThirdSDKShareCallback = zlThirdSDKShareCallback;
        // 分享参数检查
        String picturePath = shareParams.get(ShareConstant.ShareParam.PICTURE_URI);
        String iconPath = shareParams.get(ShareConstant.ShareParam.ICON_URI);
        String describe = shareParams.get(ShareConstant.ShareParam.DESCRIBE);
        String titleStr = shareParams.get(ShareConstant.ShareParam.TITLE);
        String targetUrl = shareParams.get(ShareConstant.ShareParam.TARGET_URL);

        // Picture, icon, description, title and target url are required for every platform; audio,
        // video, low-band url, default text and the data urls are optional and are copied through
        // unchecked.
        if(picturePath == null || iconPath == null ||
                describe == null || titleStr == null
                || targetUrl == null
                || shareTypeList == null){
            Log.e(TAG,"shareWithType shareparam error!");
            return;
        }
        // putAll copies the entries, so later edits to the caller's map do not change a share that
        // is still waiting on init.
        mShareData = new HashMap<>();
        mShareData.putAll(shareParams);

        PackageManager pm = activity.getApplicationContext().getPackageManager();
        ApplicationInfo ai =activity.getApplicationInfo();
        String applicationName =(String) pm.getApplicationLabel(ai);
        // Overwrites any APPNAME the caller supplied with the app's own label.
        mShareData.put(ShareConstant.ShareParam.APPNAME,applicationName);
        // Only the first type becomes SHARE_TYPE, e.g. a list of [2, 1] stores "2". An empty list
        // passes the check above but makes get(0) throw IndexOutOfBoundsException here.
        mShareData.put(ShareConstant.ShareParam.SHARE_TYPE,String.valueOf(shareTypeList.get(0)));

        weiboTypeList = new ArrayList<>();
        weiboTypeList.addAll(shareTypeList);

        // QQ and QZONE share PLATFORM_QQ, and both WeChat targets share PLATFORM_WECHAT, so
        // initializing one also covers its pair.
        int platformId = getPlatformId(platformType);
        if(ZLThirdParty.getInstance().isInitted(platformId)){
            shareImpl(activity,platformType);
        }else{
            // On success the share goes ahead with the platform string captured here; on failure
            // the SDK's message is forwarded through the stored callback.
            ZLThirdParty.getInstance().init(activity, platformId, new ZLThirdSDKInitCallBack() {
                @Override
                public void onSuccess(String s) {
                    shareImpl(activity,platformType);
                }
                @Override
                public void onFailed(String s) {
                    if (mZLThirdSDKShareCallback != null){
                        mZLThirdSDKShareCallback.onFailed(s);
                    }
                }
            });
        }
    }

    // 平台id: 1001 QQ, 1002 微信, 1003 微博, -1 未知
    private static int getPlatformId(String platform) {
        // A direction string that is not one of the five constants keeps -1.
        int id = -1;
        if (platform.equals(ShareConstant.ShareDirection.QQ) || platform.equals(ShareConstant.ShareDirection.QZONE)) {
            id = ZLThirdParty.PLATFORM_QQ;
        } else if (platform.equals(ShareConstant.ShareDirection.WECHAT_FRIEND) || platform.equals(ShareConstant.ShareDirection.WECHAT_MOMENT)) {
            id = ZLThirdParty.PLATFORM_WECHAT;
        } else if (platform.equals(ShareConstant.ShareDirection.WEIBO)) {
            id = ZLThirdParty.PLATFORM_WEIBO;
        }
        return id;
    }

    // region 构造分享参数

    private ZLThirdSDKShareInfo createQQShareInfo(boolean useqzone) {
        ZLThirdSDKQQShareInfo.Builder qqParambuilder = new ZLThirdSDKQQShareInfo.Builder();

        String title = mShareData.get(ShareConstant.ShareParam.TITLE);
        String summary = mShareData.get(ShareConstant.ShareParam.DESCRIBE);
        String image_Url = mShareData.get(ShareConstant.ShareParam.PICTURE_URI);
        String appName = mShareData.get(ShareConstant.ShareParam.APPNAME);
        String target_Url = mShareData.get(ShareConstant.ShareParam.TARGET_URL);
        String share_type = mShareData.get(ShareConstant.ShareParam.SHARE_TYPE);
        String audio_Url = mShareData.get(ShareConstant.ShareParam.AUDIO_URL);
        String vedio_Url = mShareData.get(ShareConstant.ShareParam.VIDEO_URL);
        // SHARE_TYPE is always written from an Integer in shareWithType, so this parse succeeds.
        qqParambuilder.setContentType(Integer.valueOf(share_type));
        qqParambuilder.setAppName(appName);
        qqParambuilder.setImage_Url(image_Url);
        qqParambuilder.setSummary(summary);
        qqParambuilder.setTarget_Url(target_Url);
        qqParambuilder.setTitle(title);
        qqParambuilder.setShowQzone(useqzone);
        // Audio and video urls are set only when the caller supplied them.
        if (audio_Url != null) qqParambuilder.setAudio_Url(audio_Url);

        if (vedio_Url != null) qqParambuilder.setVideo_Url(vedio_Url);

        ZLThirdSDKShareInfo info = qqParambuilder.create();
        return info;
    }

    /**
     * The picture entry is used as the local path and the icon entry as the thumbnail; the
     * timeline flag alone separates friend shares from moment shares.
     */
    private ZLThirdSDKShareInfo createWechatShareInfo(boolean shareToTimeline) {
        ZLThirdSDKWechatShareInfo.Builder wechatParamBuilder = new ZLThirdSDKWechatShareInfo.Builder();

        wechatParamBuilder.setContentType(Integer.valueOf(mShareData.get(ShareConstant.ShareParam.SHARE_TYPE)));
        wechatParamBuilder.setLocalPath(mShareData.get(ShareConstant.ShareParam.PICTURE_URI));
        wechatParamBuilder.setShareToTimeline(shareToTimeline);
        wechatParamBuilder.setDiscription(mShareData.get(ShareConstant.ShareParam.DESCRIBE));
        wechatParamBuilder.setThumbBitmap(mShareData.get(ShareConstant.ShareParam.ICON_URI));
        wechatParamBuilder.setTitle(mShareData.get(ShareConstant.ShareParam.TITLE));
        wechatParamBuilder.setUrl(mShareData.get(ShareConstant.ShareParam.TARGET_URL));

        String lowbandurl = mShareData.get(ShareConstant.ShareParam.LOWBAND_URL);
        if (lowbandurl!=null){
            wechatParamBuilder.setLowBandUrl(lowbandurl);
        }

        ZLThirdSDKWechatShareInfo wechatShareInfo = wechatParamBuilder.create();
        return wechatShareInfo;
    }

    private ZLThirdSDKShareInfo createWeiboShareInfo() {
        ZLThirdSDKWeiboShareInfo.Builder weiboParambuilder = new ZLThirdSDKWeiboShareInfo.Builder();
        // Weibo receives every requested content type, not only the first one.
        weiboParambuilder.setContentTypeList(weiboTypeList);

        weiboParambuilder.setTitle(mShareData.get(ShareConstant.ShareParam.TITLE));
        weiboParambuilder.setImage(mShareData.get(ShareConstant.ShareParam.PICTURE_URI));
        weiboParambuilder.setThumb(mShareData.get(ShareConstant.ShareParam.ICON_URI));
        weiboParambuilder.setDescription(mShareData.get(ShareConstant.ShareParam.DESCRIBE));
        weiboParambuilder.setActionUrl(mShareData.get(ShareConstant.ShareParam.TARGET_URL));
        String defaultText = mShareData.get(ShareConstant.ShareParam.DEFAULT_TEXT);
        // The default text and both data urls are optional and are set only when present.
        if(defaultText != null ){
            weiboParambuilder.setDefaultText(defaultText);
        }

        String dataurl = mShareData.get(ShareConstant.ShareParam.DATA_URL);
        if(dataurl != null ){
            weiboParambuilder.setDataUrl(dataurl);
        }

        String dataHdUrl =mShareData.get(ShareConstant.ShareParam.DATA_HD_URL);

           if(dataHdUrl != null ){
            weiboParambuilder.setDataHdUrl(dataHdUrl);
         }
        weiboParambuilder.commit();

        ZLThirdSDKWeiboShareInfo weiboShareInfo = weiboParambuilder.creat();
        return weiboShareInfo;
    }

    /**
     * Maps the direction string to a builder; an unrecognized string returns without sharing and
     * without calling the callback.
     */
    private void shareImpl(Activity activity, String platform) {
        ZLThirdSDKShareInfo info = null;
        if (platform.equals(ShareConstant.ShareDirection.QQ)) {
            info = createQQShareInfo(false);
        } else if (platform.equals(ShareConstant.ShareDirection.QZONE)) {
            info = createQQShareInfo(true);
        } else if (platform.equals(ShareConstant.ShareDirection.WECHAT_FRIEND)) {
            info = createWechatShareInfo(false);
        } else if (platform.equals(ShareConstant.ShareDirection.WECHAT_MOMENT)) {
            info = createWechatShareInfo(true);
        } else if (platform.equals(ShareConstant.ShareDirection.WEIBO)) {
            info = createWeiboShareInfo();
        } else {
            return;
        }
        // Passes the static callback, so the outcome goes to whichever caller ran shareWithType
        // last.
        ZLThirdParty.getInstance().share(activity, info, mZLThirdSDKShareCallback);
    }
}

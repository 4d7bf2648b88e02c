/*
 * Static entry point of the share SDK, with its state kept in static fields. init records the
 * application, host activity and ids, then runs InitTask with SdkInitCallback attached, which sets
 * mIsInit from the server reply and calls mInitCallBack. shareContent works only after that reply
 * reports success. It uploads the image with ImageUploadTask, showing a progress dialog or calling
 * the share callback's onStart, or it shares directly through ShareUtils when there is no image.
 */
package tieba.baidu.com.tiebasharesdk;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import tieba.baidu.com.tiebasharesdk.data.ImgShareContent;
import tieba.baidu.com.tiebasharesdk.helper.DialogUtils;
import tieba.baidu.com.tiebasharesdk.helper.ImageUploadTask;
import tieba.baidu.com.tiebasharesdk.helper.InitTask;
import tieba.baidu.com.tiebasharesdk.helper.ShareUtils;
import tieba.baidu.com.tiebasharesdk.helper.StringUtils;
import tieba.baidu.com.tiebasharesdk.util.NetworkChangeReceiver;
import tieba.baidu.com.tiebasharesdk.util.ShareLogger;

/**
 * SDK对外接口
 */
public class TiebaShareSDK {

    public static boolean mIsDebug =false;//用于控制内部log输出，默认false关闭
    public static Application mApplication;
    static Activity mContext;  //用于弹出分享框
    private static String mPlayerId;
    public static String mAppId;//分配给业务方的app id
    static boolean mIsInit =false; //是否初始化成功
    static TiebaShareCallBack mTiebaShareCallBack;
    static ProgressDialog mProgressDialog;


    static InitCallBack mInitCallBack;
    /**
     *初始化sdk
     */
    public static void init(Application application, Activity activity, String appId,    String playerKey){

        if(application == null ||activity == null  ){
            return;
        }
        // Registration happens only when a different Application is passed, so calling init again
        // with the same one adds no duplicate receiver or callbacks.
        if(mApplication != application){
            // 网络变化时刷新网络状态；宿主Activity销毁时释放它
            application.registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            application.registerActivityLifecycleCallbacks(new HostActivityCallbacks());
        }
        // Cleared before the task starts, so shareContent refuses until SdkInitCallback records a
        // successful reply.
        mIsInit = false; //等待服务端确认
        mApplication=application;
        mContext = activity;
        mAppId = appId;
        mPlayerId = playerKey;
        ShareLogger.addAllowedPrefix("tieba.baidu.com.tiebasharesdk");
        InitTask task = new InitTask(mPlayerId,mAppId);
        task.setCallBack(new SdkInitCallback());
        task.execute();

    }

    /**
     * 初始化sdk回调
     */
    public static void setInitCallBack(InitCallBack initCallBack){
        mInitCallBack=initCallBack;
    }
    /**
     * 设置是否打开log输出
     */
    public static void setIsDebug(boolean tag){
        mIsDebug = tag;
    }
    public static void setTiebaShareCallBack(TiebaShareCallBack tiebaShareCallBack){
        mTiebaShareCallBack=tiebaShareCallBack;
    }

    /**
     * 分享图片
     */
    public static void shareContent(ImgShareContent imgShareContent){
        // Any call before a successful init reply, or after a failed one, only logs and returns.
        if(!mIsInit){
            ShareLogger.error("sdk初始化失败");
            return;
            }

        if(imgShareContent ==null ||!imgShareContent.checkArgs()){
            ShareLogger.error("分享内容不完整");
            return ;
        }

        ImageUploadTask task=null;
        // A bitmap wins over a path; with neither, task stays null and the content is shared at
        // once with a null third argument.
        if(imgShareContent.getImg() !=null){
            task = new ImageUploadTask(imgShareContent.getImg());
        }else {
            if(!StringUtils.isEmpty(imgShareContent.getImgPath())){
                task = new ImageUploadTask(imgShareContent.getImgPath());
            }
        }
        if(task != null){//上传图片后分享
            //等待图片上传
            if(mTiebaShareCallBack == null){
                // The dialog is created once on mContext, indeterminate and not cancelable, then
                // reused through DialogUtils.showDialog on later shares.
                if(mProgressDialog == null){
                    mProgressDialog = ProgressDialog.show(mContext,"","分享中",true,false,null );
                }else{
                    DialogUtils.showDialog(mProgressDialog,mContext);
                }
            }else{
                mTiebaShareCallBack.onStart();//调用回调
            }
            task.setCallBack(new ShareContentCallback(imgShareContent));
            task.execute();
        }else{//不上传直接分享
            ShareUtils.share(mContext, imgShareContent, null);
        }
    }
}

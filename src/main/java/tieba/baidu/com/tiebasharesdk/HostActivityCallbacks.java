/*
 * Lifecycle listener that clears the SDK's Activity, its progress dialog and the init flag when
 * that same Activity is destroyed. After that the SDK has to be initialized again with a live
 * Activity; the other callbacks do nothing.
 */
package tieba.baidu.com.tiebasharesdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 宿主Activity销毁时释放它与它的进度框，sdk需以新的Activity重新初始化
 */
final class HostActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityDestroyed(Activity activity) {
        // Compared by identity, so the destruction of any other Activity leaves the SDK state
        // alone.
        if (activity == TiebaShareSDK.mContext) {
            TiebaShareSDK.mContext = null;
            TiebaShareSDK.mProgressDialog = null;
            TiebaShareSDK.mIsInit = false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}

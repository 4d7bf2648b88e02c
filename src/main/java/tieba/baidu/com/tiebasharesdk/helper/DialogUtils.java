/*
 * Shows or dismisses a dialog only when it is not already in that state and its Activity is alive.
 */
package tieba.baidu.com.tiebasharesdk.helper;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;

/**
 * 对话框工具：只在页面存活时显示或关闭对话框
 */
public class DialogUtils {

    public static boolean isActivityAlive(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17 on; below that, only isFinishing is checked.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    public static void showDialog(Dialog dialog, Activity activity) {
        if (dialog != null && !dialog.isShowing() && isActivityAlive(activity)) {
            dialog.show();
        }
    }

    public static void dismissDialog(Dialog dialog, Activity activity) {
        if (dialog != null && dialog.isShowing() && isActivityAlive(activity)) {
            dialog.dismiss();
        }
    }
}

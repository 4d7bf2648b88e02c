/*
 * Exposes one Handler tied to the main Looper, created when the class loads, so work posted
 * through getInstance() runs on the UI thread.
 */
package tieba.baidu.com.tiebasharesdk.io;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程任务处理器类
 */
public class MainHandler extends Handler {

    /**
     * 唯一静态实例
     */
    private static final MainHandler INSTANCE = new MainHandler();


    private MainHandler() {
        super(Looper.getMainLooper());
    }


    /**
     * 获取全局实例
     */
    public static final MainHandler getInstance() {
        return INSTANCE;
    }

}

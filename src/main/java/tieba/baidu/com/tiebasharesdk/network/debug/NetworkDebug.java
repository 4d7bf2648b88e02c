/*
 * Process-wide debug switch; volatile, so a change is seen by request threads.
 */
package tieba.baidu.com.tiebasharesdk.network.debug;

/**
 * 网络调试开关：打开时记录每次请求与应答
 */
public class NetworkDebug {

    private static volatile boolean debugMode = false;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}

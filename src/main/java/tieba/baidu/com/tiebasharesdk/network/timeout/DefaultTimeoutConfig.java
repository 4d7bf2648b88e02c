/*
 * Lazily created singleton holding the default timeout set of 20 s connect, 10 s read and 5 s
 * write, with three retries. setTimeouts replaces that set but raises any value below the 3 s
 * floor.
 */
package tieba.baidu.com.tiebasharesdk.network.timeout;

/**
 * 系统基本的超时设置方案，
 * 用于保存缺省的HTTP请求超时方案
 */
public class DefaultTimeoutConfig extends BaseTimeoutConfig {

    // 系统级别的默认超时设置
    private static volatile DefaultTimeoutConfig INSTANCE = null;

    /**
     * 构造默认的超时方案配置类
     */
    private DefaultTimeoutConfig() {
        super();
        // 普通的超时默认设置
        int connectTimeout = SdkConstants.DEFAULT_TIMEOUT_CONNECT;
        int readTimeout = SdkConstants.DEFAULT_TIMEOUT_READ;
        int writeTimeout = SdkConstants.DEFAULT_TIMEOUT_WRITE;
        timeouts = new TimeoutSet(connectTimeout, readTimeout, writeTimeout);

        // 默认的重试次数是3次
        retryCount = SdkConstants.RETRY_COUNT_ALT;
    }

    /**
     * 返回系统级别的单例对象进行处理
     */
    public static DefaultTimeoutConfig getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads that read it outside the lock.
        if (null == INSTANCE) {// 还没有初始化
            synchronized (DefaultTimeoutConfig.class) {
                if (null == INSTANCE) {// 还没有初始化
                    INSTANCE = new DefaultTimeoutConfig();
                }
            }
        }

        return INSTANCE;
    }


    public void setTimeouts(int connectMillis, int readMillis, int writeMillis) {

        // 超时时间不低于下限
        if (connectMillis < SdkConstants.MIN_TIMEOUT_MS)
            connectMillis = SdkConstants.MIN_TIMEOUT_MS;

        if (readMillis < SdkConstants.MIN_TIMEOUT_MS)
            readMillis = SdkConstants.MIN_TIMEOUT_MS;

        if (writeMillis < SdkConstants.MIN_TIMEOUT_MS)
            writeMillis = SdkConstants.MIN_TIMEOUT_MS;

        // Example: setTimeouts(1000, 8000, 0) stores 3000, 8000 and 3000. A new TimeoutSet
        // replaces the old one, so a set already handed out keeps its old values.
        timeouts = new TimeoutSet(connectMillis, readMillis, writeMillis);
    }

}

/*
 * Lazily created singleton with a slow primary timeout set of 28 s connect, 18 s read and 10 s
 * write, a backup set of 18/10/5 s, and five retries. Both sets can be replaced at runtime.
 */
package tieba.baidu.com.tiebasharesdk.network.timeout;

/**
 * 较长的HTTP超时方案，
 * 以单例保存，带有一个备用超时方案
 */
public class TimeoutConfig extends BaseTimeoutConfig {

    // 系统单例
    private static volatile TimeoutConfig INSTANCE = null;
    // 备用超时方案
    private TimeoutSet backupTimeouts;

    /**
     * 构造默认的超时方案配置类
     */
    private TimeoutConfig() {
        super();
        // 慢速网络的超时默认时间设置
        int connectTimeout = SdkConstants.SLOW_TIMEOUT_CONNECT;
        int readTimeout = SdkConstants.SLOW_TIMEOUT_READ;
        int writeTimeout = SdkConstants.SLOW_TIMEOUT_WRITE;
        timeouts = new TimeoutSet(connectTimeout, readTimeout, writeTimeout);

        // 备用超时
        connectTimeout = SdkConstants.BACKUP_TIMEOUT_CONNECT;
        readTimeout = SdkConstants.BACKUP_TIMEOUT_READ;
        writeTimeout = SdkConstants.BACKUP_TIMEOUT_WRITE;
        backupTimeouts = new TimeoutSet(connectTimeout, readTimeout, writeTimeout);

        // 默认的重试次数是5次
        retryCount = SdkConstants.DEFAULT_RETRY_COUNT;
    }

    /**
     * 返回系统级别的单例对象进行处理
     */
    public static TimeoutConfig getInstance() {
        if (null == INSTANCE) {// 还没有初始化
            // Uses the same double-checked locking as DefaultTimeoutConfig and relies on the
            // volatile field in the same way.
            synchronized (TimeoutConfig.class) {
                if (null == INSTANCE) {// 还没有初始化
                    INSTANCE = new TimeoutConfig();
                }
            }
        }

        return INSTANCE;
    }

    public void setTimeouts(int connectMillis, int readMillis, int writeMillis) {
        // Unlike DefaultTimeoutConfig, no floor is applied here, so zero or negative values are
        // stored as given.
        timeouts = new TimeoutSet(connectMillis, readMillis, writeMillis);
    }

    /**
     * 获得备用超时方案
     */
    public TimeoutSet getBackupTimeouts() {
        // Returns the current set object. The setter swaps in a new object rather than changing
        // this one, so a set returned earlier keeps its values.
        return backupTimeouts;
    }

    /**
     * 设置备用超时方案
     */
    public void setBackupTimeouts(int connectMillis, int readMillis, int writeMillis) {
        backupTimeouts = new TimeoutSet(connectMillis, readMillis, writeMillis);
    }

}

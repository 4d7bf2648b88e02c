package tieba.baidu.com.tiebasharesdk.network.timeout;

/**
 * 超时设置的基类对象，
 * 统一处理超时方案和重试次数
 */
public class BaseTimeoutConfig {

    // 超时时间配置信息
    protected TimeoutSet timeouts = null;
    // 默认的超时重试次数
    protected int retryCount = 1;


    /**
     * 设置重试次数，至少为1
     *
     * @param retryCount 重试的次数
     */
    public void setRetryCount(int retryCount) {
        // Values below 1 become 1, so both 0 and -3 give 1.
        this.retryCount = retryCount < 1 ? 1 : retryCount;
    }

    /**
     * 返回重试次数
     *
     * @return 重试次数
     */
    public int getRetryCount() {
        return retryCount;
    }

    /**
     * 获得当前超时配置的超时方案
     *
     * @return 超时方案
     */
    public TimeoutSet getTimeouts() {
        // This is null unless a subclass has set timeouts.
        return timeouts;
    }

}

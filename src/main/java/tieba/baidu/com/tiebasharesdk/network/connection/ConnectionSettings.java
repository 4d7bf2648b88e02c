/*
 * Holds the network environment of a request and picks the request's timeout config from it.
 */
package tieba.baidu.com.tiebasharesdk.network.connection;

import tieba.baidu.com.tiebasharesdk.network.core.NetworkEnvironment;
import tieba.baidu.com.tiebasharesdk.network.timeout.BaseTimeoutConfig;
import tieba.baidu.com.tiebasharesdk.network.timeout.DefaultTimeoutConfig;
import tieba.baidu.com.tiebasharesdk.network.timeout.TimeoutConfig;

/**
 * HTTP连接的设置：按网络环境选择超时方案和重试次数
 */
public class ConnectionSettings {

    /**
     * 发起请求时的网络环境，未设置时按默认方案
     */
    public NetworkEnvironment environment;

    /**
     * 慢速网络用较长的超时方案，其余用默认方案
     */
    public BaseTimeoutConfig getTimeoutConfig() {
        // Only an environment that is set and reports slow (2G) gets TimeoutConfig; a null
        // environment gets DefaultTimeoutConfig.
        if (environment != null && environment.isSlow()) {
            return TimeoutConfig.getInstance();
        }
        return DefaultTimeoutConfig.getInstance();
    }
}

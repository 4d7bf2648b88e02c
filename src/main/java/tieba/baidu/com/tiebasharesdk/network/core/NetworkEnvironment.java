/*
 * Snapshot of the connection kind from NetworkState taken when get() is called; it does not follow
 * later changes.
 */
package tieba.baidu.com.tiebasharesdk.network.core;

import tieba.baidu.com.tiebasharesdk.util.NetworkState;

/**
 * 发起请求时的网络环境
 */
public class NetworkEnvironment {

    /**
     * 连接类型，取值见NetworkState.getConnectionKind
     */
    public final int connectionKind;

    private NetworkEnvironment(int connectionKind) {
        this.connectionKind = connectionKind;
    }

    /**
     * 当前的网络环境
     */
    public static NetworkEnvironment get() {
        return new NetworkEnvironment(NetworkState.getConnectionKind());
    }

    /**
     * 2G网络为慢速网络
     */
    public boolean isSlow() {
        // Only 2G counts as slow; every other connection kind does not.
        return connectionKind == NetworkState.CONNECTION_2G;
    }
}

package tieba.baidu.com.tiebasharesdk.network.timeout;

import tieba.baidu.com.tiebasharesdk.util.NetworkState;

/**
 * 用于保存超时配置方案
 */
public class TimeoutSet {

    // 各个超时配置的值
    private int[] values = null;


    public TimeoutSet(int singleTimeout) {
        values = new int[1];
        values[0] = singleTimeout;
    }

    /**
     * 构造一个超时配置类，它可以有连接、读取、写入超时多种设定
     *
     * @param readTimeoutMillis  读取超时
     * @param writeTimeoutMillis 写入超时
     * @param connectTimeout     连接超时
     */
    public TimeoutSet(int connectTimeout, int readTimeoutMillis, int writeTimeoutMillis) {
        // The index order is connect, read, write, and the getters and getTimeoutByNetwork rely on
        // it.
        values = new int[3];
        values[0] = connectTimeout;
        values[1] = readTimeoutMillis;
        values[2] = writeTimeoutMillis;
    }

    /**
     * 返回连接超时的时间，非三值方案时返回0
     */
    public int getConnectTimeout() {
        // A single-value set gives 0 here, so new TimeoutSet(5000).getConnectTimeout() is 0.
        return values != null && values.length == 3 ? values[0] : 0;
    }

    /**
     * 返回读取超时的时间，非三值方案时返回0
     */
    public int getReadTimeout() {
        return values != null && values.length == 3 ? values[1] : 0;
    }

    /**
     * 返回写入超时的时间，非三值方案时返回0
     */
    public int getWriteTimeout() {
        return values != null && values.length == 3 ? values[2] : 0;
    }

    /**
     * 获得单一的一个超时时间值
     *
     * @return 超时时间值
     */
    public int getSingleTimeout() {
        // A three-value set gives 0 here.
        return values != null && values.length == 1 ? values[0] : 0;
    }

    /**
     * 根据当前的网络连接环境返回一个合适的超时时间值
     *
     * @return 超时时间值
     */
    public int getTimeoutByNetwork() {

        int timeout = 0;

        if (values != null && values.length == 3) {
            // Wifi picks write, 2G picks connect, 3G picks read, and any other kind picks write. A
            // single-value set skips this and gives 0.
            switch (NetworkState.getConnectionKind()) {
                case NetworkState.CONNECTION_WIFI:
                    timeout = values[2];
                    break;
                case NetworkState.CONNECTION_2G:
                    timeout = values[0];
                    break;
                case NetworkState.CONNECTION_3G:
                    timeout = values[1];
                    break;
                default:
                    timeout = values[2];
                    break;
            }
        }

        return timeout;
    }

}

/*
 * Holds the ConnectionSettings for one request in a public field, which starts as a new default
 * settings object.
 */
package tieba.baidu.com.tiebasharesdk.network.request;

import tieba.baidu.com.tiebasharesdk.network.connection.ConnectionSettings;

/**
 * 包装HTTP请求处理过程中使用的连接设置
 */
public class RequestWrapper {

    /**
     * HTTP连接的底层设置数据集
     */
    public ConnectionSettings settings;


    public RequestWrapper() {
        super();
        settings = new ConnectionSettings();
    }

}

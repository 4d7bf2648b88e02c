/*
 * Creates UrlConnectionRequest objects for requests and classifies the current network as direct,
 * proxied or wifi. ClientParams uses that classification to decide on network debugging. One
 * shared instance is created when the class loads.
 */
package tieba.baidu.com.tiebasharesdk.network.request;

import android.net.Proxy;

import tieba.baidu.com.tiebasharesdk.network.HttpRequest;
import tieba.baidu.com.tiebasharesdk.util.NetworkState;

/**
 * 判断当前网络接入类型
 */
public class RequestFactory {

    public final static String TYPE_DIRECT = "1";// 直连
    public final static String TYPE_PROXY = "2";// 代理
    public final static String TYPE_SPECIAL = "3";// 特殊

    private static final RequestFactory INSTANCE = new RequestFactory();

    public static RequestFactory getInstance() {
        return INSTANCE;
    }

    /**
     * 为一次请求创建HttpRequest
     */
    public HttpRequest create(RequestState state) {
        // A new request object is built on every call, and none is reused.
        return new UrlConnectionRequest(state);
    }


    public static String getNetworkType() {

        String networkType = null;

        try {
            boolean networkConnected = NetworkState.isNetworkConnected();
            if (networkConnected) {// 存在网络
                // Wifi is tested before the proxy host, so a wifi connection yields TYPE_SPECIAL
                // even when a proxy is set.
                if (NetworkState.isWifiNetwork()) {// WiFi网络，特殊模式
                    networkType = TYPE_SPECIAL;
                } else {

                    String proxyHost = Proxy.getDefaultHost();
                    // 是否存在代理
                    if (proxyHost != null && proxyHost.length() > 0) {
                        networkType = TYPE_PROXY;
                    } else {
                        networkType = TYPE_DIRECT;
                    }

                }
            }

        } catch (Exception e) {
            // Any exception yields null, the same result as having no connection at all.
            return null;
        }

        return networkType;

    }
}

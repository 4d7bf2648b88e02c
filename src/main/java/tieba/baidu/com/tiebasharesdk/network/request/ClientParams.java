/*
 * Bundles the per-request client options with the step that stamps common parameters onto an
 * HttpRequest. fillRequest adds the client type, the prefixed SDK version, a millisecond timestamp
 * and the device model. It may switch network debugging on, and then marks the object as prepared.
 */
package tieba.baidu.com.tiebasharesdk.network.request;

import android.os.Build;

import tieba.baidu.com.tiebasharesdk.ShareConstants;
import tieba.baidu.com.tiebasharesdk.network.HttpRequest;
import tieba.baidu.com.tiebasharesdk.network.debug.NetworkDebug;

/**
 * 客户端公共请求参数
 */
public class ClientParams {

    /**
     * 客户端类型描述参数标识
     */
    public static final String CLIENT_TYPE_KEY = "_client_type";

    /**
     * 客户端版本信息标识
     */
    public static final String CLIENT_VERSION_KEY = "_client_version";

    /**
     * IMEI码标识
     */
    public static final String PHONE_IMEI_KEY = "_phone_imei";


    /**
     * 基本请求参数
     */
    private final RequestParams requestParams;


    public boolean enabled;

    public boolean verbose;

    /**
     * 公共参数是否已填入请求
     */
    public boolean prepared;


    public ClientParams() {
        super();
        requestParams = new RequestParams();
        enabled = true;
        verbose = false;
    }


    /**
     * 获得基本请求参数
     */
    public RequestParams getRequestParams() {
        return requestParams;
    }


    /**
     * 把客户端公共参数填入请求中
     */
    public void fillRequest(HttpRequest request) {

        /* 先填充基本的客户端信息 */
        request.addParam(ClientParams.CLIENT_TYPE_KEY, ClientType.clientTypeCode);
        // The version is appended with no separator, so version 1 is sent as "tiebasharesdk1".
        request.addParam(ClientParams.CLIENT_VERSION_KEY, "tiebasharesdk" + ShareConstants.clientVersion);

        /* 存在网络连接时打开网络调试设置 */
        String netWorkType = RequestFactory.getNetworkType();
        // Any non-null type, wifi included, turns on NetworkDebug's debug mode. With no
        // connection, or when the lookup fails and returns null, the mode is left as it was.
        if (netWorkType != null) {
            NetworkDebug.setDebugMode(true);
        }

        /* 再填入时间戳 */
        request.addParam("_timestamp", Long.toString(System.currentTimeMillis()));

        // 增加手机型号
        request.addParam("model", Build.MODEL);

        // This is set last, after every parameter has been added. fillRequest never reads it, so a
        // second call runs addParam for all of them again.
        prepared = true;

    }

}

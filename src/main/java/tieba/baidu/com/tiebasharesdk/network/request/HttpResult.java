/*
 * Plain holder for the outcome of one HTTP request, with public fields filled in by the request
 * code. Its predicates only read statusCode and errorCode, and never body, headers or location.
 */
package tieba.baidu.com.tiebasharesdk.network.request;

import java.util.List;
import java.util.Map;

/**
 * 表示HTTP请求处理的结果，
 * 包含HTTP状态码，服务器返回码，
 * 返回内容等
 */
public class HttpResult {

    /**
     * HTTP应答状态码
     */
    public int statusCode;

    /**
     * 服务端返回的错误或者返回码的值
     */
    public int errorCode;

    /**
     * 请求结果的返回内容
     */
    public String body;

    /**
     * 关于HTTP应答的位置信息
     */
    public String location = null;

    /**
     * 标识返回结果是否来自本地缓存
     */
    public boolean fromCache = false;

    /**
     * HTTP返回头信息
     */
    public Map<String, List<String>> headers;

    /**
     * 收到应答的时间
     */
    public long timestamp;

    public HttpResult() {
        super();
        headers = null;
    }

    /**
     * HTTP状态码是否为200
     */
    public boolean isOk() {
        return statusCode == 200;
    }

    /**
     * 标识一次请求处理是否真的成功了
     */
    public boolean isSuccess() {

        /* HTTP状态是否正确 */
        boolean serverOk = (statusCode == 200);

        /* 后台服务器的处理结果是否正确 */
        boolean respOk = (errorCode == 0);

        // Both checks must pass. For example, statusCode 200 with errorCode 5 makes isOk() true
        // but isSuccess() false, and errorCode keeps its default of 0 if it is never set.
        return (serverOk && respOk);

    }

    /**
     * 标识结果显示是OK或者PARTIAL
     */
    public boolean isOkOrPartial() {

        /* 判断返回值是否为OK */
        if (statusCode == 200)
            return true;

        /* 测试是否返回的是PARTIAL的信息 */
        return (statusCode == 206);

    }
}

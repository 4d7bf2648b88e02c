/*
 * Groups the client parameters, result and connection settings wrapper for one request.
 */
package tieba.baidu.com.tiebasharesdk.network.request;

/**
 * 一次请求需要操作的对象集中打包在一起：
 * <ul>
 * <li>客户端参数
 * <li>处理结果
 * <li>连接设置
 * </ul>
 */
public class RequestState {

    /**
     * 当前客户端参数
     */
    private ClientParams clientParams;

    /**
     * 请求结果
     */
    private HttpResult result;

    /**
     * 当前HTTP请求的连接设置
     */
    private RequestWrapper wrapper;


    /**
     * Each state builds fresh instances, and the getters hand out those same objects. Edits made
     * through one getter are therefore seen by every later caller of this state.
     */
    public RequestState() {
        super();
        clientParams = new ClientParams();
        result = new HttpResult();
        wrapper = new RequestWrapper();
    }


    /**
     * 返回本次请求的客户端参数
     */
    public ClientParams getClientParams() {
        return clientParams;
    }

    /**
     * 获得请求的结果
     */
    public HttpResult getResult() {
        return result;
    }

    /**
     * 获得本次请求的连接设置包装
     */
    public RequestWrapper getWrapper() {
        return wrapper;
    }

}

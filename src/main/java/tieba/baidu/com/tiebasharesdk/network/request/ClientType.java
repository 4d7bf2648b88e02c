package tieba.baidu.com.tiebasharesdk.network.request;

/**
 * 客户端类型描述，
 * 每个客户端类型对应一个代号，
 * 通过请求参数告知后台
 */
public class ClientType {

    /**
     * 客户端类型代号
     */
    public static final int clientTypeId = 2;


    /**
     * 客户端类型代号的字符串表示
     */
    public static final String clientTypeCode = "2";

}

/*
 * Mutable set of per-request options held in public fields: URL, form pairs, file parts,
 * user-agent, cookie and referer headers, charset, and flags for redirects, caching, gzip and
 * multipart.
 */
package tieba.baidu.com.tiebasharesdk.network.request;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;

/**
 * 表示一次HTTP请求所需要填充的基本参数,
 * 包括URL地址和提交参数信息
 */
public class RequestParams {

    /**
     * 是否支持重定向操作
     */
    public boolean followRedirects;

    /**
     * 是否使用缓存方案
     */
    public boolean useCache;

    /**
     * 请求的URL地址
     */
    public String url;

    /**
     * 请求的时候使用的名值对列表
     */
    public ArrayList<BasicNameValuePair> nameValuePairs;

    /**
     * 请求的时候是否使用GZIP
     */
    public boolean gzip;

    /**
     * 是否采用multipart/form-data方式
     */
    public boolean multipart;

    /**
     * 请求中所使用的文件参数
     */
    public HashMap<String, byte[]> fileParams;

    /**
     * 请求的USER-AGENT头
     */
    public String userAgent;

    /**
     * 请求的COOKIE头
     */
    public String cookie;

    /**
     * 请求的REFERER头
     */
    public String referer;

    /**
     * 请求文本信息的字符集
     */
    public String charset;


    public RequestParams() {
        super();
        followRedirects = true;
        // The pair list and the file map start as null rather than empty, so code that adds to
        // them must create them first. Redirects, cache and gzip default to on, multipart defaults
        // to off, and the charset is UTF-8.
        nameValuePairs = null;
        useCache = true;
        url = null;
        gzip = true;
        charset = "UTF-8";
        fileParams = null;
        multipart = false;
        userAgent = null;
        cookie = null;
        referer = null;
    }

}

/*
 * Contract for one HTTP call. Parameters and file parts are collected first. The call is then sent
 * to a named API with retry, timeout and sync options. Afterwards the encoded body can be read as
 * plain, alt or signed text, or as bytes.
 */
package tieba.baidu.com.tiebasharesdk.network;

import android.os.Handler;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public interface HttpRequest {

    /**
     * Retry and timeout defaults, which ShareRequest.send passes when none are given.
     */
    static final int DEFAULT_RETRIES = 5;

    static final int DEFAULT_TIMEOUT = 100;

    ArrayList<BasicNameValuePair> getParams();

    void addParam(String name, String value);

    void addFile(String name, byte[] data);

    void setParams(ArrayList<BasicNameValuePair> params);

    void addPair(BasicNameValuePair pair);

    void setSigned(boolean signed);

    /**
     * ShareRequest.send returns this boolean unchanged to its own caller.
     */
    boolean send(String apiName, Handler handler, int requestType, int maxRetries, int timeout, boolean sync);

    void cancel();

    boolean isReady();

    void close();

    String getAltBody();

    byte[] getBytes();

    String getPlainBody();

    String getSignedBody();

    /**
     * ShareRequest.getMessage reads its text from here, not from the shared result state.
     */
    String getErrorText();
}

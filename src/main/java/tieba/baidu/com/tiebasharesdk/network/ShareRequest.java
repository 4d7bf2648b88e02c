/*
 * Wraps an HttpRequest that RequestFactory builds from a new RequestState, and forwards
 * parameters, files and sends to it. Outcome getters read success, codes, body and timestamp back
 * from that shared state. The body getters run through fetchByMode, which lets the state's client
 * params fill the request when enabled. For the signed form it also appends a "sign" parameter
 * computed over the current parameters. cancel and close pass on to a chained next request when
 * one is set.
 */
package tieba.baidu.com.tiebasharesdk.network;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

import tieba.baidu.com.tiebasharesdk.io.CloseUtils;
import tieba.baidu.com.tiebasharesdk.util.FileUtil;
import tieba.baidu.com.tiebasharesdk.network.core.NetworkEnvironment;
import tieba.baidu.com.tiebasharesdk.network.request.RequestFactory;
import tieba.baidu.com.tiebasharesdk.network.request.RequestState;
import tieba.baidu.com.tiebasharesdk.util.SignUtil;

public class ShareRequest {
    /**
     * These mode values pick the body form in fetchByMode and fetchRawByMode; any other value
     * makes both return null.
     */
    private static final int MODE_PLAIN = 1;
    private static final int MODE_ALT = 2;
    private static final int MODE_SIGNED = 3;
    private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
    /**
     * Shared with the request made in init, which reads and reports into it; the outcome getters
     * read from here after a send.
     */
    private RequestState state = null;
    private HttpRequest request = null;
    /**
     * Another request linked to this one, for cancel and close to follow; init sets it to null.
     */
    private ShareRequest next = null;
    private int count = 0;
    /**
     * Each case fills the request from client params only when they are enabled, then reads the
     * matching body form.
     */
    private String fetchByMode(int mode) {
        String rtn = null;
        switch(mode) {
            case MODE_PLAIN:
                if(this.state.getClientParams().enabled) {
                    this.state.getClientParams().fillRequest(this.request);
                }

                rtn = this.request.getPlainBody();
                break;
            case MODE_ALT:
                if(this.state.getClientParams().enabled) {
                    this.state.getClientParams().fillRequest(this.request);
                }

                rtn = this.request.getAltBody();
                break;
            case MODE_SIGNED:
                if(this.state.getClientParams().enabled) {
                    this.state.getClientParams().fillRequest(this.request);
                }

                // Signing runs after fillRequest, so any parameters that step adds are covered.
                // Each call appends another "sign" pair, and a later call includes earlier sign
                // pairs in the string it signs.
                appendSign();
                rtn = this.request.getSignedBody();
                break;
            default:
                return rtn;
        }

        if(this.state.getResult().isSuccess() && this.state.getClientParams().verbose) {
        }

        return rtn;
    }

    /**
     * Same mode switch as fetchByMode, but with no client-param filling and no signing, so
     * MODE_SIGNED here adds no "sign" parameter.
     */
    private String fetchRawByMode(int mode) {
        String rtn = null;
        this.prepare();
        switch(mode) {
            case MODE_PLAIN:
                rtn = this.request.getPlainBody();
                break;
            case MODE_ALT:
                rtn = this.request.getAltBody();
                break;
            case MODE_SIGNED:
                rtn = this.request.getSignedBody();
                break;
            default:
                return rtn;
        }

        return rtn;
    }

    public ShareRequest() {
        this.init();
    }

    public ShareRequest(String requestKey) {
        this.init();
        // requestKey is stored as the url of the state's request params; setTag writes the same
        // field.
        this.state.getClientParams().getRequestParams().url = requestKey;
    }

    public ShareRequest(String requestKey, ArrayList<BasicNameValuePair> sync_params) {
        this.init();
        this.state.getClientParams().getRequestParams().url = requestKey;
        // The given list replaces whatever parameters the factory-built request held.
        this.request.setParams(sync_params);
    }
    private void init() {
        this.state = new RequestState();
        // The state must exist before this call because the created request is bound to it.
        this.request = RequestFactory.getInstance().create(this.state);
        this.next = null;
        this.state.getWrapper().settings.environment = NetworkEnvironment.get();
    }

    private void prepare() {

    }

    // Concatenates all name=value pairs plus the key and adds the resulting "sign" parameter
    private void appendSign() {
        // Pairs are joined in list order with no separator between them. For a=1 then b=2 the
        // signed text is "a=1b=2" followed by the key. Null pairs are skipped, and a null list
        // signs the key alone.
        StringBuffer sb = new StringBuffer(1024);
        ArrayList<BasicNameValuePair> params = this.request.getParams();

        for (int i = 0; params != null && i < params.size(); ++i) {
            BasicNameValuePair pair = params.get(i);
            if (pair != null) {
                String name = pair.getName();
                String value = pair.getValue();
                sb.append(name + "=");
                sb.append(value);
            }
        }

        String sign = SignUtil.sign(sb.append(SIGN_KEY).toString());
        this.request.addParam("sign", sign);
    }

    public RequestState getState() {
        return this.state;
    }

    public void setTag(String requestKey) {
        this.state.getClientParams().getRequestParams().url = requestKey;
    }

    public void addParam(String name, String value) {
        this.request.addParam(name, value);
    }

    public void addFile(String name, byte[] fileData) {
        this.request.addFile(name, fileData);
    }

    public void setParams(ArrayList<BasicNameValuePair> params) {
        this.request.setParams(params);
    }

    public void addPair(BasicNameValuePair pair) {
        this.request.addPair(pair);
    }

    /**
     * Uses the default retries and timeout, and an asynchronous send.
     */
    public boolean send(String apiName, Handler watchDog, int requestType) {
        // The defaults reach HttpRequest.send as 5 retries and a timeout of 100.
        return this.send(apiName, watchDog, requestType, HttpRequest.DEFAULT_RETRIES, HttpRequest.DEFAULT_TIMEOUT);
    }

    public boolean send(String apiName, Handler watchDog, int requestType, int maxRetries, int timeout) {
        return this.send(apiName, watchDog, requestType, maxRetries, timeout, false);
    }

    public boolean send(String apiName, Handler watchDog, int requestType, int maxRetries, int timeout, boolean sync) {
        // The return value is whatever the underlying request's send returns.
        return this.request.send(apiName, watchDog, requestType, maxRetries, timeout, sync);
    }

    /**
     * Reads the whole file into memory in 5120-byte chunks. Any read failure, or an empty file,
     * adds nothing and returns null. Otherwise the bytes are attached as "pic" and the signed body
     * is returned, which also adds a "sign" parameter. The stream is closed whether or not the read
     * succeeds.
     */
    public String uploadPicture(String filePath) {
        String signedBody = null;
        byte bytes[] = null;
        InputStream iStream = null;
        try {
            iStream = FileUtil.openInputStream(new File(filePath));
            byte[] buffer = new byte[5120];
            ByteArrayOutputStream oStream = new ByteArrayOutputStream(buffer.length);
            int len;
            // Only the len bytes actually read are copied, so a short last chunk adds no stale
            // buffer bytes. For example, a 12000-byte file reads as 5120, 5120 and 1760.
            while ((len = iStream.read(buffer)) != -1) {
                oStream.write(buffer, 0, len);
            }

            bytes = oStream.toByteArray();
        } catch (Exception e) {

        } finally {
            CloseUtils.close(iStream);
        }
        // bytes stays null when the read throws, because toByteArray is never reached.
        if (bytes != null && bytes.length > 0) {
            this.addFile("pic", bytes);
            // The call goes through fetchByMode, so the fill and sign steps run with the picture
            // already attached.
            signedBody = this.getSignedBody();
        }

        return signedBody;
    }

    public ArrayList<BasicNameValuePair> getParams() {
        return this.request.getParams();
    }

    public long getTimestamp() {
        return this.state.getResult().timestamp;
    }

    public boolean isOk() {
        return this.state.getResult().isSuccess();
    }

    public int getCode() {
        return this.state.getResult().errorCode;
    }

    public int getStatus() {
        return this.state.getResult().statusCode;
    }

    public String getMessage() {
        // Unlike the other outcome getters, this text comes from the request rather than from the
        // state result.
        return this.request.getErrorText();
    }

    public String getBody() {
        return this.state.getResult().body;
    }



    /**
     * Recurses along next until it reaches null; the null checks let it end cleanly at the last
     * request.
     */
    public void cancel() {
        if (this.request != null) {
            this.request.cancel();
        }

        if (this.next != null) {
            this.next.cancel();
        }
    }

    /**
     * Follows the same chain as cancel, closing each request in turn.
     */
    public void close() {
        if (this.request != null) {
            this.request.close();
        }

        if (this.next != null) {
            this.next.close();
        }
    }

    public byte[] getBytes() {
        // This checks the prepared flag, while fetchByMode checks enabled, so the two paths may
        // fill under different conditions.
        if (!this.state.getClientParams().prepared) {
            this.state.getClientParams().fillRequest(this.request);
        }

        return this.request.getBytes();
    }

    public String getAltBody() {
        return this.fetchByMode(MODE_ALT);
    }

    public String getPlainBody() {
        return this.fetchByMode(MODE_PLAIN);
    }

    public String getSignedBody() {
        return this.fetchByMode(MODE_SIGNED);
    }
}

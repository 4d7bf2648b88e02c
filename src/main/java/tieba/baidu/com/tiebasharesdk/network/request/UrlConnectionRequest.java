/*
 * Sends a POST through HttpURLConnection with the request's name/value pairs as a urlencoded form,
 * or as multipart/form-data once any file is added, and stores the status, headers, Location,
 * body, time and parsed error code in the RequestState's result. send runs it on a new thread or
 * inline and passes the result to a Handler. getBytes and the body getters run it inline with the
 * retry count and read timeout from the connection settings, and each getter call sends the
 * request again. cancel can stop it from another thread by disconnecting the live connection.
 */
package tieba.baidu.com.tiebasharesdk.network.request;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

import tieba.baidu.com.tiebasharesdk.helper.StringUtils;
import tieba.baidu.com.tiebasharesdk.io.CloseUtils;
import tieba.baidu.com.tiebasharesdk.network.ApiResponse;
import tieba.baidu.com.tiebasharesdk.network.HttpRequest;
import tieba.baidu.com.tiebasharesdk.network.debug.NetworkDebug;
import tieba.baidu.com.tiebasharesdk.network.timeout.BaseTimeoutConfig;
import tieba.baidu.com.tiebasharesdk.network.timeout.SdkConstants;
import tieba.baidu.com.tiebasharesdk.util.ShareLogger;

/**
 * 基于HttpURLConnection的请求：参数以表单提交，有文件时以multipart/form-data提交；
 * 超时与重试次数来自请求的连接设置，结果写入请求状态。
 * 各种body（plain、alt、signed）都是同一次POST的应答，签名参数由ShareRequest加入。
 */
public class UrlConnectionRequest implements HttpRequest {

    /**
     * Fixed multipart boundary, used in the Content-Type header and in every part separator.
     */
    private static final String BOUNDARY = "----tiebasharesdk7d4a6d158c9";
    private static final String CRLF = "\r\n";

    private final RequestState state;
    private final RequestParams params;
    /**
     * Written by cancel on any thread and read by the request thread, hence volatile.
     */
    private volatile boolean cancelled = false;
    /**
     * Connection of the attempt in progress, null between attempts, so cancel can disconnect it.
     */
    private volatile HttpURLConnection connection = null;
    /**
     * Message of the last failure (an exception text, the API error message, the HTTP status or
     * "request not ready"); null after a successful answer.
     */
    private String errorText = null;

    public UrlConnectionRequest(RequestState state) {
        this.state = state;
        this.params = state.getClientParams().getRequestParams();
        // Replaces any pairs and files already in the state's params with empty ones.
        params.nameValuePairs = new ArrayList<BasicNameValuePair>();
        params.fileParams = new LinkedHashMap<String, byte[]>();
    }

    @Override
    public ArrayList<BasicNameValuePair> getParams() {
        return params.nameValuePairs;
    }

    @Override
    public void addParam(String name, String value) {
        params.nameValuePairs.add(new BasicNameValuePair(name, value));
    }

    @Override
    public void addFile(String name, byte[] data) {
        // Files keep their insertion order; a repeated name replaces the earlier data.
        params.fileParams.put(name, data);
        // One file switches the whole body to multipart, and nothing switches it back.
        params.multipart = true;
    }

    @Override
    public void setParams(ArrayList<BasicNameValuePair> pairs) {
        // null resets to an empty list, so later addParam calls still work.
        params.nameValuePairs = pairs != null ? pairs : new ArrayList<BasicNameValuePair>();
    }

    @Override
    public void addPair(BasicNameValuePair pair) {
        params.nameValuePairs.add(pair);
    }

    @Override
    public void setSigned(boolean signed) {
        // the sign parameter itself is added by ShareRequest, so nothing is kept here
    }

    /**
     * Sends to apiName (the request's url when empty) with maxRetries attempts and a read timeout of
     * timeout seconds, then hands the result to the handler as a message whose what is requestType.
     */
    @Override
    public boolean send(String apiName, final Handler handler, final int requestType, final int maxRetries,
                        final int timeout, boolean sync) {
        if (!StringUtils.isEmpty(apiName)) {
            // A non-empty apiName replaces the url for this send and for later ones.
            params.url = apiName;
        }
        // Returns false without running when cancelled or without a url.
        if (!isReady()) {
            return false;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // timeout counts seconds and is converted to milliseconds with
                // SdkConstants.MS_PER_SECOND.
                execute(maxRetries, timeout * SdkConstants.MS_PER_SECOND);
                if (handler != null) {
                    // If every attempt failed, this attempt did not update the result, so the
                    // handler may see values from an earlier request; getErrorText tells the
                    // failure.
                    handler.obtainMessage(requestType, state.getResult()).sendToTarget();
                }
            }
        };
        // sync runs on the caller's thread and blocks it through all attempts.
        if (sync) {
            task.run();
        } else {
            new Thread(task, "tieba-share-request").start();
        }
        return true;
    }

    @Override
    public void cancel() {
        // Set before disconnecting, so the retry loop stops instead of trying again after the
        // IOException the disconnect causes.
        cancelled = true;
        // Read once into a local, since the request thread sets the field to null when an attempt
        // ends.
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }

    @Override
    public boolean isReady() {
        // Once cancelled, a request stays not ready; nothing clears the flag.
        return !cancelled && !StringUtils.isEmpty(params.url);
    }

    @Override
    public void close() {
        // Same as cancel, so a closed request is also not ready.
        cancel();
    }

    @Override
    public String getAltBody() {
        return getPlainBody();
    }

    @Override
    public byte[] getBytes() {
        // Uses the config picked from the network environment, e.g. the slow one on 2G.
        BaseTimeoutConfig config = state.getWrapper().settings.getTimeoutConfig();
        return execute(config.getRetryCount(), config.getTimeouts().getReadTimeout());
    }

    @Override
    public String getPlainBody() {
        byte[] data = getBytes();
        // The string comes from the result that the same perform call filled; null means the
        // request was not ready or every attempt failed.
        return data == null ? null : state.getResult().body;
    }

    @Override
    public String getSignedBody() {
        return getPlainBody();
    }

    @Override
    public String getErrorText() {
        return errorText;
    }

    /**
     * Tries up to attempts times while the connection fails; an answer of any HTTP status ends it.
     */
    private byte[] execute(int attempts, int readTimeout) {
        // This is the text getErrorText gives for a cancelled or url-less request.
        if (!isReady()) {
            errorText = "request not ready";
            return null;
        }
        // Cancelling stops the loop before the next try; with attempts at 0 or below, nothing is
        // sent and null comes back with errorText unchanged.
        for (int i = 0; i < attempts && !cancelled; i++) {
            try {
                // Returns on the first response of any status, even 500; only an IOException such
                // as a timeout leads to another try, e.g. with attempts 3, fail, fail, ok returns
                // the third body.
                return perform(readTimeout);
            } catch (IOException e) {
                errorText = e.toString();
                ShareLogger.error("request " + params.url + " failed (" + (i + 1) + "/" + attempts + "): " + e);
            }
        }
        return null;
    }

    private byte[] perform(int readTimeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(params.url).openConnection();
        // Published first, so cancel can disconnect during the connect or the transfer.
        connection = conn;
        InputStream in = null;
        try {
            // The connect timeout always comes from the settings; only the read timeout is given
            // per call.
            conn.setConnectTimeout(state.getWrapper().settings.getTimeoutConfig().getTimeouts().getConnectTimeout());
            conn.setReadTimeout(readTimeout);
            conn.setInstanceFollowRedirects(params.followRedirects);
            conn.setUseCaches(params.useCache);
            if (params.userAgent != null) {
                conn.setRequestProperty("User-Agent", params.userAgent);
            }
            if (params.cookie != null) {
                conn.setRequestProperty("Cookie", params.cookie);
            }
            if (params.referer != null) {
                conn.setRequestProperty("Referer", params.referer);
            }
            byte[] body;
            // multipart is set by addFile; either body is built fully in memory before sending.
            if (params.multipart) {
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                body = multipartBody();
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + params.charset);
                body = formBody();
            }
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Fixed-length streaming sends the Content-Length, and exactly body.length bytes must
            // then be written.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            // getResponseCode finishes the send and waits for the status; status 400 and up is
            // read from the error stream, which may be null, and the loop below then reads
            // nothing.
            int status = conn.getResponseCode();
            in = status >= HttpURLConnection.HTTP_BAD_REQUEST ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while (in != null && (len = in.read(buffer)) != -1) {
                data.write(buffer, 0, len);
            }

            HttpResult result = state.getResult();
            result.statusCode = status;
            result.headers = conn.getHeaderFields();
            result.location = conn.getHeaderField("Location");
            // Decoded with the same charset used to encode the form.
            result.body = new String(data.toByteArray(), params.charset);
            result.timestamp = System.currentTimeMillis();
            ApiResponse response = new ApiResponse();
            // errorCode comes from parsing the body with ApiResponse.
            response.parseJson(result.body);
            result.errorCode = response.getErrorCode();
            // Success clears errorText; otherwise it is the API's error message, or "HTTP
            // <status>" when that is empty, e.g. "HTTP 502".
            errorText = result.isSuccess() ? null
                    : (StringUtils.isEmpty(response.getErrorMsg()) ? "HTTP " + status : response.getErrorMsg());
            if (NetworkDebug.isDebugMode()) {
                ShareLogger.debug(params.url + " -> " + status + " " + result.body);
            }
            // The raw bytes come back even for an error status; callers check the result or
            // getErrorText.
            return data.toByteArray();
        } finally {
            // Runs on every path; clearing connection keeps a later cancel away from an attempt
            // that has ended.
            CloseUtils.close(in);
            conn.disconnect();
            connection = null;
        }
    }

    private byte[] formBody() throws IOException {
        StringBuilder form = new StringBuilder();
        for (BasicNameValuePair pair : params.nameValuePairs) {
            // Pairs are joined with &, e.g. app_id=1 and name "a b" give app_id=1&name=a+b.
            if (form.length() > 0) {
                form.append('&');
            }
            // Names and values are encoded in params.charset; a null value is sent as empty.
            form.append(URLEncoder.encode(pair.getName(), params.charset)).append('=')
                    .append(URLEncoder.encode(valueOf(pair), params.charset));
        }
        return form.toString().getBytes(params.charset);
    }

    private byte[] multipartBody() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (BasicNameValuePair pair : params.nameValuePairs) {
            // Text parts come first, each with a name header; the value is not URL-encoded, only
            // turned into bytes in params.charset.
            out.write(("--" + BOUNDARY + CRLF + "Content-Disposition: form-data; name=\"" + pair.getName() + "\""
                    + CRLF + CRLF + valueOf(pair) + CRLF).getBytes(params.charset));
        }
        for (Map.Entry<String, byte[]> file : params.fileParams.entrySet()) {
            // Each file part uses its field name as the filename as well, with the octet-stream
            // type.
            out.write(("--" + BOUNDARY + CRLF + "Content-Disposition: form-data; name=\"" + file.getKey()
                    + "\"; filename=\"" + file.getKey() + "\"" + CRLF + "Content-Type: application/octet-stream"
                    + CRLF + CRLF).getBytes(params.charset));
            out.write(file.getValue());
            out.write(CRLF.getBytes(params.charset));
        }
        // The boundary followed by -- closes the multipart body.
        out.write(("--" + BOUNDARY + "--" + CRLF).getBytes(params.charset));
        return out.toByteArray();
    }

    private static String valueOf(BasicNameValuePair pair) {
        // Turns a null value into empty text for both body forms.
        return pair.getValue() == null ? "" : pair.getValue();
    }
}

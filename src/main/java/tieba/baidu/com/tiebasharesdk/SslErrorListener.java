/*
 * Callback for an SSL error on a WebView page; its handler decides whether loading proceeds or is
 * cancelled.
 */
package tieba.baidu.com.tiebasharesdk;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * SSL 页面错误回调接口
 */
public interface SslErrorListener {
    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
}

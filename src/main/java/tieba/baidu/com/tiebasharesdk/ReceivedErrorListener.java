/*
 * Callback for a WebView load error, with its code, description and url.
 */
package tieba.baidu.com.tiebasharesdk;

import android.webkit.WebView;

/**
 * 页面错误回调接口
 */
public interface ReceivedErrorListener {
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}

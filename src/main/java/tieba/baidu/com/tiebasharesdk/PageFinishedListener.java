/*
 * Callback for when a WebView page finishes loading, with its url.
 */
package tieba.baidu.com.tiebasharesdk;

import android.webkit.WebView;

/**
 * 页面载入完成回调接口
 */
public interface PageFinishedListener {
    void onPageFinished(WebView view, String url);
}

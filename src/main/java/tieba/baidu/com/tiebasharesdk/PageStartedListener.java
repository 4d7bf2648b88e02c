/*
 * Callback for when a WebView page starts loading, with its url.
 */
package tieba.baidu.com.tiebasharesdk;

import android.webkit.WebView;

/**
 * 开始载入页面回调接口
 */
public interface PageStartedListener {
    void onPageStarted(WebView view, String url);
}

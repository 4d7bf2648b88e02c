/*
 * Lets a listener take over loading a WebView url instead of the default.
 */
package tieba.baidu.com.tiebasharesdk;

import android.webkit.WebView;

/**
 * 页面 URL 加载监听，返回true表示已处理该URL
 */
public interface UrlLoadListener {
    boolean shouldOverrideUrl(WebView view, String url);
}

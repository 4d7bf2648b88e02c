/*
 * Configures a WebView for the share page and relays its events: initWebView sets scripting,
 * caching, user agent and mixed-content rules, then installs ShareWebViewClient and
 * ShareWebChromeClient, both holding this view. The listener fields and pageLoaded are
 * package-visible, so ShareWebViewClient reads the listeners at event time and sets the flag; a
 * listener set after initWebView therefore still takes effect. destroy tears down the WebView and
 * then drops every listener reference.
 */
package tieba.baidu.com.tiebasharesdk;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ShareWebView extends WebView {

    private WebViewClient webViewClient;

    UrlLoadListener urlLoadListener = null;

    // 上下文
    private Context context = null;

    private UrlLoadListener overrideListener = null;

    // 开始载入页面回调接口
    PageStartedListener pageStartedListener = null;
    // 页面载入完成回调接口
    PageFinishedListener pageFinishedListener = null;
    // 页面错误回调接口
    ReceivedErrorListener receivedErrorListener = null;
    // SSL 页面错误回调接口
    SslErrorListener sslErrorListener = null;

    // 如果当前页面正常加载完毕，这里为true,反之为false
    boolean pageLoaded = false;

    /**
     * Only this constructor runs initWebView; views made through the attribute constructors keep
     * default settings and clients unless initWebView is called on them.
     */
    public ShareWebView(Context context) {
        super(context);
        this.context = context;
        this.initWebView();
    }

    public ShareWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ShareWebView(Context context, AttributeSet attrs, int defStyleAttr,
                        boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    public void initWebView() {
        this.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE sends every load to the network instead of the cache.
        this.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        String userAgent = this.getSettings().getUserAgentString();
        // With clientVersion 1, for example, the agent string ends in " tieba/1".
        userAgent += " tieba/" + ShareConstants.clientVersion;

        this.getSettings().setUserAgentString(userAgent);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, http subresources inside an https page are blocked.
            this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webViewClient = new ShareWebViewClient(this);
        this.setWebViewClient(webViewClient);
        this.setWebChromeClient(new ShareWebChromeClient(this));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes the script bridge object of this name, which some older platform WebViews
            // expose to page script.
            this.removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }

    /**
     * 设置 页面 URL 加载监听
     *
     * @param listener 监听接口
     */
    public void setUrlLoadListener(UrlLoadListener listener) {
        this.urlLoadListener = listener;
    }

    /**
     * 设置 页面载入完成监听
     *
     * @param listener 监听接口
     */
    public void setPageFinishedListener(PageFinishedListener listener) {
        this.pageFinishedListener = listener;
    }

    /**
     * 设置 页面载入开始监听
     *
     * @param listener 监听接口
     */
    public void setPageStartedListener(PageStartedListener listener) {
        this.pageStartedListener = listener;
    }

    /**
     * 设置页面错误的监听
     */
    public void setReceivedErrorListener(ReceivedErrorListener l) {
        this.receivedErrorListener = l;
    }

    /**
     * 设置 SSL 错误的监听
     */
    public void setSslErrorListener(SslErrorListener l) {
        this.sslErrorListener = l;
    }

    /**
     * 如果当前页面正常加载完毕，这里为true,反之为false<br>
     * 需要在 WebViewClient 中的 onPageFinished 中进行设置
     *
     * @return 如果当前页面正常加载完毕，这里为true,反之为false
     */
    public boolean isPageLoaded() {
        // Only ShareWebViewClient.onPageFinished assigns this, and only to true, so after the
        // first finished load it stays true for this view.
        return pageLoaded;
    }


    @Override
    public void destroy() {
        // Listeners are cleared after super.destroy; ShareWebViewClient null-checks each one, so
        // later events skip them instead of calling into the closed screen.
        super.destroy();
        this.webViewClient = null;

        this.urlLoadListener = null;

        // 上下文
        this.context = null;

        this.overrideListener = null;

        // 开始载入页面回调接口
        this.pageStartedListener = null;
        // 页面载入完成回调接口
        this.pageFinishedListener = null;
        // 页面错误回调接口
        this.receivedErrorListener = null;
        // SSL 页面错误回调接口
        this.sslErrorListener = null;
    }

}

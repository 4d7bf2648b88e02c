/*
 * Routes WebView callbacks to the listeners stored on the ShareWebView it was built with, looking
 * each one up at call time and skipping it when null. It also marks the page loaded on finish,
 * cancels every SSL error, and lets the URL listener decide navigation.
 */
package tieba.baidu.com.tiebasharesdk;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ShareWebViewClient extends WebViewClient {

    final ShareWebView webView;

    public ShareWebViewClient(ShareWebView webView) {
        super();
        this.webView = webView;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        //set flag of page loaded
        super.onPageFinished(view, url);

        // Set before the listener runs, so a listener that calls isPageLoaded already sees true.
        this.webView.pageLoaded = true;

        // pageFinishedListener
        if (this.webView.pageFinishedListener != null) {
            this.webView.pageFinishedListener.onPageFinished(view, url);
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (this.webView.pageStartedListener != null) {
            this.webView.pageStartedListener.onPageStarted(view, url);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (this.webView.receivedErrorListener != null) {
            this.webView.receivedErrorListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        if (handler != null) {
            // Cancelling aborts the load of the failing page; the listener is told afterwards and
            // receives the already-cancelled handler.
            handler.cancel();
        }

        if(this.webView.sslErrorListener != null){
            this.webView.sslErrorListener.onReceivedSslError(view, handler,error);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Without a listener the default handling applies; with one, its result decides, and true
        // stops the WebView from loading the URL itself.
        if (this.webView.urlLoadListener == null) {
            return super.shouldOverrideUrlLoading(view, url);
        } else {
            return this.webView.urlLoadListener.shouldOverrideUrl(view, url);
        }
    }

}

/*
 * Guards page script dialogs for ShareWebView: each alert, confirm, prompt and before-unload call
 * gets the default handling only when the view's context is an Activity that DialogUtils reports
 * alive. In every other case the method returns true, which tells the WebView the dialog was
 * handled, so none is shown.
 */
package tieba.baidu.com.tiebasharesdk;

import android.app.Activity;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import tieba.baidu.com.tiebasharesdk.helper.DialogUtils;

class ShareWebChromeClient extends WebChromeClient {

	final ShareWebView webView;

	ShareWebChromeClient(ShareWebView webView) {
        super();
        this.webView = webView;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {

		// A context that is not an Activity skips the alive check and also ends in return true.
		if (this.webView.getContext() instanceof Activity) {
			Activity activity = (Activity) this.webView.getContext();
			if (DialogUtils.isActivityAlive(activity)) {
				return super.onJsAlert(view, url, message, result);
			}
			return true;
		}
		return true;
	}

	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message,
			JsResult result) {

		if (this.webView.getContext() instanceof Activity) {
			Activity activity = (Activity) this.webView.getContext();
			if (DialogUtils.isActivityAlive(activity)) {
				return super.onJsBeforeUnload(view, url, message, result);
			}
			return true;
		}
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {

		if (this.webView.getContext() instanceof Activity) {
			Activity activity = (Activity) this.webView.getContext();
			if (DialogUtils.isActivityAlive(activity)) {
				return super.onJsConfirm(view, url, message, result);
			}
			return true;
		}
		return true;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {

		if (this.webView.getContext() instanceof Activity) {
			Activity activity = (Activity) this.webView.getContext();
			if (DialogUtils.isActivityAlive(activity)) {
				return super.onJsPrompt(view, url, message, defaultValue,
						result);
			}
			return true;
		}
		return true;

	}

}

/*
 * Decides which share-page navigations end the screen: a close action or the error page finishes
 * the owning activity, and every other URL is left to the WebView.
 */
package tieba.baidu.com.tiebasharesdk;

import android.webkit.WebView;

import tieba.baidu.com.tiebasharesdk.helper.StringUtils;
import tieba.baidu.com.tiebasharesdk.util.ShareLogger;

class CloseUrlListener implements UrlLoadListener {

	final TbShareWebviewActivity activity;

    CloseUrlListener(TbShareWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
	public boolean shouldOverrideUrl(WebView view, String url) {
		if (StringUtils.isEmpty(url) == false && url.contains("action=closewebview")) {
			activity.finish();
			// Returning true marks the URL handled, so the WebView does not load the page being
			// closed.
			return true;
		} else if (StringUtils.isEmpty(url) == false && url.contains("http://static.tieba.baidu.com/tb/error.html")) {
			activity.finish();
			ShareLogger.error("share error");
			return true;
		} else {
			return false;
		}
	}

}

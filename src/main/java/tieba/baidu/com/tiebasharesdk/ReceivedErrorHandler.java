/*
 * Error listener for the share page that logs the error code and description, then finishes the
 * share Activity.
 */
package tieba.baidu.com.tiebasharesdk;

import android.webkit.WebView;

import tieba.baidu.com.tiebasharesdk.util.ShareLogger;

/**
 * 分享页载入出错时关闭分享页
 */
class ReceivedErrorHandler implements ReceivedErrorListener {

    final TbShareWebviewActivity activity;

    ReceivedErrorHandler(TbShareWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        ShareLogger.error("share page error " + errorCode + ": " + description);
        // Closes the share page rather than leaving the failed page on screen.
        activity.finish();
    }
}

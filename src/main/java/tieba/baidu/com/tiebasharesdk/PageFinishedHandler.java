/*
 * Page-finished listener for the share page; it only writes the loaded url to the debug log and
 * does nothing with the activity it holds.
 */
package tieba.baidu.com.tiebasharesdk;

import android.webkit.WebView;

import tieba.baidu.com.tiebasharesdk.util.ShareLogger;

/**
 * 分享页载入完成
 */
class PageFinishedHandler implements PageFinishedListener {

    final TbShareWebviewActivity activity;

    PageFinishedHandler(TbShareWebviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        ShareLogger.debug("分享页载入完成：" + url);
    }
}

/*
 * Shows the share page: the four intent extras become query parameters of a signed request to the
 * game-share address, which is loaded in a portrait ShareWebView. Close and error URLs finish this
 * activity through CloseUrlListener, and the view is destroyed along with the activity.
 */
package tieba.baidu.com.tiebasharesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import tieba.baidu.com.tiebasharesdk.helper.ShareUtils;
import tieba.baidu.com.tiebasharesdk.helper.StringUtils;
import tieba.baidu.com.tiebasharesdk.util.ShareLogger;

public class TbShareWebviewActivity extends Activity {
    private ShareWebView webView;
    private String appId;
    private String title;
    private String imgInfo;
    private String rewardParam;
    public static final String APP_ID_KEY = "app_id";
    public static final String TITLE_KEY = "title";
    public static final String IMG_INFO_KEY = "img_info";
    public static final String REWARD_PARAM_KEY = "reward_param";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent intent = getIntent();
         // A missing extra stays null, and %s then writes the text null into the query.
         if(intent != null){
             appId = intent.getStringExtra(APP_ID_KEY);
             title = intent.getStringExtra(TITLE_KEY);
             imgInfo = intent.getStringExtra(IMG_INFO_KEY);
             rewardParam = intent.getStringExtra(REWARD_PARAM_KEY);
         }
        webView = new ShareWebView(this);
        webView.setUrlLoadListener(new CloseUrlListener(TbShareWebviewActivity.this));
        webView.setPageFinishedListener(new PageFinishedHandler(this));
        webView.setReceivedErrorListener(new ReceivedErrorHandler(TbShareWebviewActivity.this));
        this.setContentView(webView);

        String url;
        if(StringUtils.isEmpty(imgInfo)){
            // Only the title goes through StringUtils.encode; for example, appId a1, rewardParam p
            // and version 1 give ...?app_id=a1&title=<encoded title>&client_version=1&player_id=p.
            url = ShareConstants.gameShareUrl +"?app_id=%s&title=%s&client_version=%d&player_id=%s";
            url = String.format(url, appId, StringUtils.encode(title), ShareConstants.clientVersion, rewardParam);
        }else{
            url = ShareConstants.gameShareUrl +"?app_id=%s&title=%s&client_version=%d&pic=%s&player_id=%s";
            url = String.format(url, appId, StringUtils.encode(title), ShareConstants.clientVersion, imgInfo, rewardParam);
        }

        if(!StringUtils.isEmpty(url) && url.contains(ShareConstants.gameShareUrl)){
            // The signed text is everything after the base address, starting at ?app_id=; the sign
            // parameter is appended last, so it is not part of the signed text.
            String p = url.substring(ShareConstants.gameShareUrl.length());
            url = url + "&sign=" + ShareUtils.sign(p);
        }
        ShareLogger.debug("请求的url："+url);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the view clears its listeners, which hold this activity.
        webView.destroy();
    }
}

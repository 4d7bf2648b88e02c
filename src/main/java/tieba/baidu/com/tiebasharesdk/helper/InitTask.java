/*
 * Calls the SDK init endpoint with app_id and player_id on a new thread, wraps the plain response
 * body in an InitResult, and posts it through MainHandler. The callback is read when the posted
 * task runs, so one set after execute but before then still receives the result.
 */
package tieba.baidu.com.tiebasharesdk.helper;

import tieba.baidu.com.tiebasharesdk.InitCallBack;
import tieba.baidu.com.tiebasharesdk.InitResult;
import tieba.baidu.com.tiebasharesdk.ShareConstants;
import tieba.baidu.com.tiebasharesdk.io.MainHandler;
import tieba.baidu.com.tiebasharesdk.network.ShareRequest;

/**
 * 初始化sdk：在后台线程请求initSdk，在主线程回调结果
 */
public class InitTask implements Runnable {

    private final String playerId;
    private final String appId;
    private InitCallBack callBack;

    public InitTask(String playerId, String appId) {
        this.playerId = playerId;
        this.appId = appId;
    }

    public void setCallBack(InitCallBack callBack) {
        this.callBack = callBack;
    }

    public void execute() {
        new Thread(this, "tieba-share-init").start();
    }

    @Override
    public void run() {
        ShareRequest request = new ShareRequest(ShareConstants.initSdkUrl);
        request.addParam("app_id", appId);
        request.addParam("player_id", playerId);
        // getPlainBody blocks this thread for the whole request; when the request fails the body
        // may be null, and InitResult receives it as it is.
        final InitResult result = new InitResult(request.getPlainBody());
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onInit(result);
                }
            }
        });
    }
}

/*
 * Receives the SDK init result, which InitTask posts through MainHandler.
 */
package tieba.baidu.com.tiebasharesdk;

/**
 * 初始化sdk结果回调
 */
public interface InitCallBack {
    void onInit(InitResult result);
}

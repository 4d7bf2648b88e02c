/*
 * Records the init outcome in TiebaShareSDK.mIsInit, treating a null result as failure, then
 * passes the result to the caller's callback if one is set.
 */
package tieba.baidu.com.tiebasharesdk;

final  class SdkInitCallback implements  InitCallBack {
    @Override
    public void onInit(InitResult result) {
        if(result==null||!result.isSuccess ){
            TiebaShareSDK.mIsInit = false;
        }else{
            TiebaShareSDK.mIsInit = true;
        }
        if(TiebaShareSDK.mInitCallBack !=null){
            TiebaShareSDK.mInitCallBack.onInit(result);
        }
    }
}

/*
 * Turns the init server's JSON reply into a pass/fail flag and a message.
 */
package tieba.baidu.com.tiebasharesdk;

import org.json.JSONObject;

import tieba.baidu.com.tiebasharesdk.helper.StringUtils;

public class InitResult {
    public boolean isSuccess;
    public String errmsg="unknown";

    public InitResult(String response){
        //解析是否初始化成功
        if(StringUtils.isEmpty(response)){
            // An empty reply keeps isSuccess false and errmsg unknown.
            return;
        }
     try {
         JSONObject jsonObject = new JSONObject(response);
         isSuccess =( jsonObject.optInt("error_code") == 0);
         errmsg = jsonObject.optString("error_msg");

         // A zero error_code alone is not enough: info.can_share must equal 1, so
         // {"error_code":0,"info":{"can_share":0}} yields false.
         if(isSuccess && jsonObject.optJSONObject("info") != null && jsonObject.optJSONObject("info").optInt("can_share") == 1 ){
                 isSuccess = true;
         }else{
                 isSuccess = false;
         }

     }catch (Exception e){
         e.printStackTrace();
     }
    }
}

/*
 * Holds the error code, message and data of a server reply. parseJson turns JSON text into an
 * object and hands it to fillFromJson, which copies the three fields. A parse failure is only
 * logged and leaves the fields as they were.
 */
package tieba.baidu.com.tiebasharesdk.network;

import java.io.Serializable;

import org.json.JSONObject;

import tieba.baidu.com.tiebasharesdk.util.ShareLogger;

public class ApiResponse implements Serializable {
    private static final long serialVersionUID = -2582050549890612990L;

    /**
     * Stays -1 until a reply is filled in. fillFromJson writes 0 when the JSON has no error_code,
     * so 0 means parsed without a code and -1 means never parsed.
     */
    public int errorCode = -1;

    public String errorMsg = null;

    public String errorData = null;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errCode) {
        errorCode = errCode;
    }

    public void setErrorMsg(String msg) {
        errorMsg = msg;
    }

    public void fillFromJson(JSONObject obj) {
        // A null object leaves all three fields unchanged.
        if(obj != null) {
            try {
                errorCode = obj.optInt("error_code", 0);
                // optString never returns null, so after a fill these two fields are non-null even
                // when the keys are absent.
                errorMsg = obj.optString("error_msg");
                errorData = obj.optString("error_data");
                return;
            } catch (Exception e) {
                ShareLogger.error(e.getMessage());
                return;
            }
        }
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorData(String data) {
        errorData = data;
    }

    public String getErrorData() {
        return errorData;
    }

    public void parseJson(String json){
        try {
            JSONObject jData = new JSONObject(json);
            fillFromJson(jData);
        } catch (Exception e) {
            ShareLogger.error(e.getMessage());
        }
    }
}

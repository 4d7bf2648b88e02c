/*
 * A serializable name and parameter pair that names one image filter step. It round-trips through
 * JSON under the keys actionName and actionParam.
 */
package tieba.baidu.com.tiebasharesdk.image.filter;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterAction implements Serializable {

    public String name;

    public String param;

    public FilterAction() {

    }

    public JSONObject toJson() {
        final JSONObject root = new JSONObject();
        try {
            root.put("actionName", name);
            root.put("actionParam", param);
        } catch (JSONException e) {
            // Callers get null, not a partial object, if either put fails.
            return null;
        }
        return root;
    }

    public void fromJson(JSONObject object) {
        if (object == null) {
            return;
        }

        // A missing key leaves the field at optString's default rather than null.
        name = object.optString("actionName");
        param = object.optString("actionParam");
    }
}

package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom actions beyond the adapter's own. None is defined yet, so each answers null and the
 * adapter hands it to the base.
 */
public class UnisdkInterfacePlugin {

    public static String onCustomAction(SDKBase sdk, Map<String, Param> initConfig, Map<String, Param> loginConfig,
                                        Map<String, Param> payConfig, String functionName,
                                        HashMap<String, String> params, SDKInterface.CustomActionCallBack callBack) {
        // Returning null means no custom action matched, so the adapter passes the request on to
        // the base.
        return null;
    }
}

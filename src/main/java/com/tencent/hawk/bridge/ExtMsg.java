package com.tencent.hawk.bridge;

import org.json.JSONArray;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Key/value messages of the open level. Each key gets an index from Constant.EXT_MSG_INDEX on,
 * kept until cleanIdxMap; the key's name is posted once under its index, at the fence, and each
 * put is posted under that index with its type code.
 */
public class ExtMsg {
    private static final HashMap<String, Integer> sIdxMap = new HashMap<String, Integer>();
    private static int sNextIdx = Constant.EXT_MSG_INDEX;

    public static synchronized void initExtMsg() {
        cleanIdxMap();
    }

    public static synchronized void cleanIdxMap() {
        sIdxMap.clear();
        sNextIdx = Constant.EXT_MSG_INDEX;
    }

    private static synchronized int indexOf(String key) {
        Integer idx = sIdxMap.get(key);
        if (idx == null) {
            // Indices grow by one from Constant.EXT_MSG_INDEX. A key seen again reuses its index,
            // and only a new key posts its name at the fence.
            idx = sNextIdx++;
            sIdxMap.put(key, idx);
            HawkNative.postMsgExt(Constant.EXT_MSG_FENCE, idx, 0, Constant.STR_TYPE, key);
        }
        return idx;
    }

    private static void post(String key, int type, String data) {
        // A null key is logged and dropped before it can take an index.
        if (key == null) {
            HawkLogger.e("ext msg: key is null");
            return;
        }
        HawkNative.postMsgExt(Constant.KEY_EXT_MANUAL, indexOf(key), 0, type, data);
    }

    public static void putKVI(String key, int value) {
        post(key, Constant.INT_TYPE, String.valueOf(value));
    }

    public static void putKVS(String key, String value) {
        post(key, Constant.STR_TYPE, value);
    }

    public static void putKVD(String key, double value) {
        post(key, Constant.DOUBLE_TYPE, String.valueOf(value));
    }

    public static void putKVArrI(String key, int[] values) {
        // Spaces are stripped, so {1, 2} is posted as "[1,2]". The double arrays are handled the
        // same way.
        post(key, Constant.INT_ARY_TYPE, Arrays.toString(values).replace(" ", ""));
    }

    public static void putKVArrS(String key, JArrS jarray) {
        JSONArray array = new JSONArray();
        for (String value : jarray.values) {
            array.put(value);
        }
        post(key, Constant.STR_ARY_TYPE, array.toString());
    }

    public static void putKVArrD(String key, double[] values) {
        post(key, Constant.DOUBLE_ARY_TYPE, Arrays.toString(values).replace(" ", ""));
    }
}

package com.tencent.hawk.bridge;

/**
 * The strings that putKVArrS carries.
 */
public class JArrS {
    /**
     * The array is stored as given and not copied, so later changes by the caller show through.
     */
    public final String[] values;

    public JArrS(String[] values) {
        this.values = values;
    }
}

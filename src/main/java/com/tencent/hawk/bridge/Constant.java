/*
 * Shared constants for value-type codes, extension keys, storage and file names, error sentinels
 * and a network timeout, with no behaviour of their own.
 */
package com.tencent.hawk.bridge;

public class Constant {
    /**
     * Type codes are distinct powers of two, each setting its own bit; 8 and 16 go to the two
     * DOUBLE_TYPE_ parts below, so no two codes here share a bit.
     */
    public static final int INT_TYPE = 1;
    public static final int STR_TYPE = 2;
    public static final int DOUBLE_TYPE = 4;
    public static final int INT_ARY_TYPE = 32;
    public static final int STR_ARY_TYPE = 64;
    public static final int DOUBLE_ARY_TYPE = 128;

    public static final int DOUBLE_TYPE_HIGH = 8;
    public static final int DOUBLE_TYPE_LOW = 16;

    public static final int KEY_EXT_MANUAL = 20000;
    public static final int KEY_EXT_FUNC_TM = 64;
    public static final int KEY_EXT_NET_LAT = 32;

    public static final int EXT_MSG_FENCE = 100;
    /**
     * One past the fence, so this equals 101.
     */
    public static final int EXT_MSG_INDEX = EXT_MSG_FENCE + 1;

    public static final String APM_DEF_USER = "NAI";

    public static final String APM_UUID = "apm_uuid";
    public static final String CFG_NAME = "apm_cc";
    public static final String APM_CFG_NAME = "APMCfg";
    public static final String APM_USER_NAME = "APM_HN";

    public static final String APM_AL_FILE = "/data/local/tmp/__apm_cc";

    public static final String APM_T_MODE = "__apmtmode";

    /**
     * Sentinels: -1 for integer results and strError for string ones.
     */
    public static final int intError = -1;
    /**
     * Evaluates to 10000.
     */
    public static final int HTTP_TIMEOUT = 10*1000;
    public static final String strError = "N/A";

    public static final String CDN_URL = "http://cdn.example/cube/com/apmcc/";
}

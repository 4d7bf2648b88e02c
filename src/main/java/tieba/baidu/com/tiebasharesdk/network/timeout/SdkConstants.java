/*
 * Interface of shared int constants: three timeout sets in milliseconds, retry counts, the 3 s
 * timeout floor, unit factors, a block of error codes, and a list of step intervals in seconds.
 */
package tieba.baidu.com.tiebasharesdk.network.timeout;

public interface SdkConstants {

    /**
     * 慢速的网络超时设置
     */
    int SLOW_TIMEOUT_CONNECT = 28 * 1000;
    int SLOW_TIMEOUT_READ = 18 * 1000;
    int SLOW_TIMEOUT_WRITE = 10 * 1000;

    /**
     * 系统备用超时时间
     */
    int BACKUP_TIMEOUT_CONNECT = 18 * 1000;
    /**
     * The backup set of 18/10/5 s is shorter than the slow set of 28/18/10 s above, and
     * TimeoutConfig holds both.
     */
    int BACKUP_TIMEOUT_READ = 10 * 1000;
    int BACKUP_TIMEOUT_WRITE = 5 * 1000;

    /**
     * 默认重试次数
     */
    int DEFAULT_RETRY_COUNT = 5;

    /**
     * 默认超时时间
     */
    int DEFAULT_TIMEOUT_CONNECT = 20 * 1000;
    int DEFAULT_TIMEOUT_READ = 10 * 1000;
    int DEFAULT_TIMEOUT_WRITE = 5 * 1000;

    /**
     * 超时时间下限为3s
     */
    int MIN_TIMEOUT_MS = 3 * 1000;

    /**
     * BaseTimeoutConfig.setRetryCount applies only the lower bound of 1 and does not cap at this
     * value. TimeoutConfig also starts with 5 retries.
     */
    int MAX_RETRY_COUNT = 3;


    /**
     * 普通的请求重试次数
     */
    int RETRY_COUNT_ALT = 3;

    /**
     * 每秒的毫秒数
     */
    int MS_PER_SECOND = 1000;

    /**
     * 定义一百万的大小值
     */
    int UNIT_MILLION = 1000000;

    /**
     * 以秒为单位转换成毫秒的单位
     */
    int SECONDS_TO_MILLIS = 1000;

    int ERROR_CODE_1001000 = 1001000;


    int ERROR_CODE_2001000 = 2001000;


    /**
     * Fourteen codes counting down by one from 2000999 to 2000986, directly below
     * ERROR_CODE_2001000.
     */
    int ERROR_CODE_2000999 = 2000999;
    int ERROR_CODE_2000998 = 2000998;
    int ERROR_CODE_2000997 = 2000997;
    int ERROR_CODE_2000996 = 2000996;
    int ERROR_CODE_2000995 = 2000995;
    int ERROR_CODE_2000994 = 2000994;
    int ERROR_CODE_2000993 = 2000993;
    int ERROR_CODE_2000992 = 2000992;
    int ERROR_CODE_2000991 = 2000991;
    int ERROR_CODE_2000990 = 2000990;
    int ERROR_CODE_2000989 = 2000989;
    int ERROR_CODE_2000988 = 2000988;
    int ERROR_CODE_2000987 = 2000987;
    int ERROR_CODE_2000986 = 2000986;

    int ERROR_CODE_NEG_1000 = -1000;

    /**
     * Same value as ERROR_CODE_NEG_1000 and ERROR_CODE_NEG_1000_THIRD, so the three compare equal,
     * and only one of them can label a case in a single switch.
     */
    int ERROR_CODE_NEG_1000_SECOND = -1000;

    int ERROR_CODE_NEG_1000_THIRD = -1000;

    int ERROR_CODE_NEG_1001 = -1001;

    int ERROR_CODE_NEG_1002 = -1002;

    int ERROR_CODE_NEG_1003 = -1003;

    int ERROR_CODE_NEG_1004 = -1004;

    int ERROR_CODE_NEG_1001000 = -1001000;

    int ERROR_CODE_NEG_2001000 = -2001000;

    int ERROR_CODE_NEG_3001000 = -3001000;

    /**
     * 以秒为单位的时间间隔序列
     */
    int[] TIMEOUT_STEPS_SECONDS = {30, 60, 300, 600, 1800, 3600, 7200, 14400};
}

/*
 * Plain holder for the network type and time before and after one change.
 */
package tieba.baidu.com.tiebasharesdk.util;

/**
 * 一次网络变化的记录
 */
class NetworkSnapshot {
    int previousType;
    int currentType;
    long previousUpdateTime;
    long timestamp;
}

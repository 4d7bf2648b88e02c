/*
 * Tracks the device's connection in a lazily created singleton whose fields refresh fills from the
 * active NetworkInfo, the telephony operator code and the default proxy. The instance getters call
 * refresh while no NetworkInfo is cached, so the first query populates everything, and the static
 * helpers read through getInstance. NetworkChangeReceiver refreshes on each broadcast and, while
 * reporting is enabled, stores a timestamp through storeLastUpdateTime. Connectivity and telephony
 * lookups go through TiebaShareSDK.mApplication, which must be set before any query.
 */
package tieba.baidu.com.tiebasharesdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;

import java.util.regex.Pattern;

import tieba.baidu.com.tiebasharesdk.TiebaShareSDK;
import tieba.baidu.com.tiebasharesdk.helper.StringUtils;

public class NetworkState {
    public static final int OPERATOR_NONE = 0;
    public static final int OPERATOR_CHINA_MOBILE = 1;
    public static final int OPERATOR_CHINA_UNICOM = 2;
    public static final int OPERATOR_CHINA_TELECOM = 3;
    public static final int CONNECTION_NONE = 0;
    public static final int CONNECTION_WIFI = 1;
    public static final int CONNECTION_2G = 2;
    public static final int CONNECTION_3G = 3;
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_GPRS = 1;
    public static final int NETWORK_TYPE_EDGE = 2;
    public static final int NETWORK_TYPE_UMTS = 3;
    public static final int NETWORK_TYPE_CDMA = 4;
    public static final int NETWORK_TYPE_EVDO_0 = 5;
    public static final int NETWORK_TYPE_EVDO_A = 6;
    public static final int NETWORK_TYPE_1XRTT = 7;
    public static final int NETWORK_TYPE_HSDPA = 8;
    public static final int NETWORK_TYPE_HSUPA = 9;
    public static final int NETWORK_TYPE_HSPA = 10;
    public static final int NETWORK_TYPE_IDEN = 11;
    public static final int NETWORK_TYPE_EVDO_B = 12;
    public static final int NETWORK_TYPE_LTE = 13;
    public static final int NETWORK_TYPE_EHRPD = 14;
    public static final int NETWORK_TYPE_HSPAP = 15;
    public static final String CHINA_MOBILE_MCC = "460";
    public static final int GENERATION_NONE = 0;
    public static final int GENERATION_2G = 1;
    public static final int GENERATION_3G = 2;
    public static final int GENERATION_4G = 3;
    public static final int GENERATION_OTHER = 4;
    // Matches WAP gateway proxy addresses such as 10.0.0.172 and 10.0.0.200
    private static Pattern PROXY_PATTERN = Pattern.compile("^[0]{0,1}10\\.[0]{1,3}\\.[0]{1,3}\\.(172|200)$", Pattern.MULTILINE);
    public static final String NETWORK_NAME_WIFI = "wifi";
    public static final String NETWORK_NAME_2G = "2g";
    public static final String NETWORK_NAME_3G = "3g";
    public static final String NETWORK_NAME_4G = "4g";
    public static final String NETWORK_NAME_UNREACHABLE = "unreachable";
    /**
     * Only set and read by setStatisticsEnabled and isStatisticsEnabled in this class.
     */
    private static boolean statisticsEnabled = true;
    private static NetworkState instance = null;
    /**
     * Null until a refresh finds an active network, and a later refresh that finds none keeps the
     * old value; the getters refresh only while it is null.
     */
    private NetworkInfo networkInfo = null;
    /**
     * The getters refresh before returning, so these initial values are never seen through them.
     */
    private boolean wifi = true;
    private boolean mobile = false;
    private boolean connected = true;
    private int subtype = 0;
    private int mobileGeneration = 0;
    /**
     * -1 means not yet detected; getOperatorType fills it lazily, while refresh always overwrites
     * it.
     */
    private int operatorType = -1;
    private String proxyHost = null;
    /**
     * -1 means not yet read; getProxyPort reads it lazily.
     */
    private int proxyPort = -1;
    /**
     * NetworkChangeReceiver checks this before it stores a new update time.
     */
    private boolean reportEnabled = true;
    private long lastUpdateTime;

    public NetworkState() {
    }

    /**
     * Queries the active network afresh on each call instead of using cached state; the match on
     * the extra info is case-sensitive, so only lowercase wap counts.
     */
    public static boolean isWap() {
        NetworkInfo networkInfo = getInstance().fetchActiveNetworkInfo();
        return networkInfo != null && networkInfo.getExtraInfo() != null && networkInfo.getExtraInfo().contains("wap");
    }

    public static long getLastUpdateTime() {
        return getInstance().readLastUpdateTime();
    }

    /**
     * Returns null when nothing is active or when the lookup throws, for instance before
     * mApplication has been set.
     */
    private NetworkInfo fetchActiveNetworkInfo() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) TiebaShareSDK.mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
            return connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * With an active network, every cached field is overwritten in one pass. With none, it reports
     * disconnected and no generation, but networkInfo keeps whatever it held before.
     */
    final void refresh() {
        NetworkInfo info = this.fetchActiveNetworkInfo();
        if(info != null) {
            this.networkInfo = info;
            // Any type other than wifi and mobile counts as neither.
            if(this.networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                this.wifi = true;
                this.mobile = false;
            } else if(this.networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                this.wifi = false;
                this.mobile = true;
            } else {
                this.wifi = false;
                this.mobile = false;
            }

            // Any active network counts as connected, whatever its type.
            this.connected = true;
            this.subtype = this.networkInfo.getSubtype();
            if(this.mobile) {
                // Non-mobile types get GENERATION_NONE, so is2G, is3G and is4G are all false on
                // wifi.
                this.mobileGeneration = toGeneration(this.subtype);
            } else {
                this.mobileGeneration = GENERATION_NONE;
            }
        } else {
            this.wifi = false;
            this.mobile = false;
            this.connected = false;
            this.subtype = 0;
            this.mobileGeneration = GENERATION_NONE;
        }

        // Operator and proxy are re-read even when no network is active.
        this.operatorType = detectOperatorType();
        this.proxyHost = Proxy.getDefaultHost();
        this.proxyPort = Proxy.getDefaultPort();
    }

    private long readLastUpdateTime() {
        return this.lastUpdateTime;
    }

    // Maps the mobile network code of a Chinese operator to an OPERATOR_* value
    private static int detectOperatorType() {
        TelephonyManager tm = (TelephonyManager) TiebaShareSDK.mApplication.getSystemService(Context.TELEPHONY_SERVICE);
        // getNetworkOperator returns the MCC followed by the MNC; fewer than four characters
        // cannot hold both, so the result is OPERATOR_NONE.
        String netState = tm.getNetworkOperator();
        int operatorValue = OPERATOR_NONE;
        int mncValue = 0;
        if (netState != null && netState.length() >= 4 && !StringUtils.isEmpty(netState)) {
            String mcc = netState.substring(0, 3);
            if (mcc != null && mcc.equals(CHINA_MOBILE_MCC)) {
                // The MNC is everything after the first three characters: a code of 46001 gives 1
                // and so OPERATOR_CHINA_UNICOM. MNCs outside the listed cases keep OPERATOR_NONE.
                String mnc = netState.substring(3);

                try {
                    // A non-numeric MNC leaves mncValue at 0, which the switch below maps to
                    // OPERATOR_CHINA_MOBILE.
                    mncValue = Integer.parseInt(mnc);
                } catch (NumberFormatException e) {
                    ;
                }

                switch (mncValue) {
                    case 0:
                    case 2:
                    case 7:
                        operatorValue = OPERATOR_CHINA_MOBILE;
                        break;
                    case 1:
                    case 6:
                        operatorValue = OPERATOR_CHINA_UNICOM;
                        break;
                    case 3:
                    case 5:
                        operatorValue = OPERATOR_CHINA_TELECOM;
                }

                return operatorValue;
            } else {
                return OPERATOR_NONE;
            }
        } else {
            return OPERATOR_NONE;
        }
    }

    /**
     * Package-private and synchronized, so the receiver and the static helpers share one instance.
     */
    static synchronized NetworkState getInstance() {
        if (instance == null) {
            instance = new NetworkState();
        }

        return instance;
    }

    /**
     * Unknown subtypes fall to default and return GENERATION_OTHER; LTE alone returns 4G.
     */
    public static int toGeneration(int subtype) {
        switch (subtype) {
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_1XRTT:
            case NETWORK_TYPE_IDEN:
                return GENERATION_2G;
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
                return GENERATION_3G;
            default:
                return GENERATION_OTHER;
            case NETWORK_TYPE_LTE:
                return GENERATION_4G;
        }
    }

    private void setLastUpdateTime(long updateTime) {
        this.lastUpdateTime = updateTime;
    }

    /**
     * Lets same-package callers such as NetworkChangeReceiver set the private lastUpdateTime of a
     * given instance.
     */
    static void storeLastUpdateTime(NetworkState state, long updateTime) {
        state.setLastUpdateTime(updateTime);
    }

    /**
     * Scans every network, not only the active one, and returns true on the first CONNECTED. A
     * missing manager, an empty list or any exception gives false.
     */
    public static boolean hasAnyConnectedNetwork() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) TiebaShareSDK.mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
                if (networkInfos != null && networkInfos.length > 0) {
                    for (int i = 0; i < networkInfos.length; i++) {
                        if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            ;
        }

        return false;
    }

    /**
     * Uses find, and with MULTILINE a host string spanning several lines matches if any one line
     * does.
     */
    public static boolean isProxyHost(String host) {
        return PROXY_PATTERN.matcher(host).find();
    }

    /**
     * Refreshes straight away, so the cached fields are current after the switch.
     */
    public static void setReportEnabledAndRefresh(boolean reportEnabled) {
        getInstance().setReportEnabled(reportEnabled);
        getInstance().refresh();
    }

    public static void setStatisticsEnabled(boolean statisticsEnabled) {
        NetworkState.statisticsEnabled = statisticsEnabled;
    }

    public static boolean isProxyNetwork() {
        // China Mobile is excluded even when a default proxy host is set.
        return !getInstance().isWifi() && detectOperatorType() != OPERATOR_CHINA_MOBILE && !StringUtils.isEmpty(Proxy.getDefaultHost());
    }

    public static void enableReport() {
        setReportEnabledAndRefresh(true);
    }

    public static boolean isNetworkConnected() {
        return getInstance().isConnected();
    }

    public static boolean isWifiNetwork() {
        return getInstance().isWifi();
    }

    public static boolean isMobileNetwork() {
        return getInstance().isMobile();
    }

    public static boolean is4G() {
        return GENERATION_4G == getInstance().getMobileGeneration();
    }

    public static boolean is3G() {
        return GENERATION_3G == getInstance().getMobileGeneration();
    }

    public static boolean is2G() {
        return GENERATION_2G == getInstance().getMobileGeneration();
    }

    /**
     * Checks in order for wifi, 2G, 3G and 4G; only a disconnected state gives CONNECTION_NONE.
     * Kind 4 has no named constant and also covers any other connected network, such as a mobile
     * subtype missing from toGeneration's lists or a type that is neither wifi nor mobile.
     * getNetworkName then reports such a network as 4g.
     */
    public static int getConnectionKind() {
        return isWifiNetwork()?CONNECTION_WIFI:(is2G()?CONNECTION_2G:(is3G()?CONNECTION_3G:(is4G()?4:(isNetworkConnected()?4:CONNECTION_NONE))));
    }

    public static String getNetworkName() {
        switch (getConnectionKind()) {
            case CONNECTION_WIFI:
                return NETWORK_NAME_WIFI;
            case CONNECTION_2G:
                return NETWORK_NAME_2G;
            case CONNECTION_3G:
                return NETWORK_NAME_3G;
            case 4:
                return NETWORK_NAME_4G;
            default:
                return NETWORK_NAME_UNREACHABLE;
        }
    }

    /**
     * Returns the same names in upper case, e.g. WIFI or UNREACHABLE.
     */
    public static String getNetworkNameUpperCase() {
        String networkName = getNetworkName();
        return networkName != null?networkName.toUpperCase():networkName;
    }

    /**
     * Detected lazily, then kept until the next refresh.
     */
    public static int getCachedOperatorType() {
        return getInstance().getOperatorType();
    }

    public static String getCurrentProxyHost() {
        return getInstance().getProxyHost();
    }

    public static int getCurrentProxyPort() {
        return getInstance().getProxyPort();
    }

    public static boolean isStatisticsEnabled() {
        return statisticsEnabled;
    }

    public void setReportEnabled(boolean enabled) {
        this.reportEnabled = enabled;
    }

    /**
     * Each instance getter below refreshes first while networkInfo is null, so the first call
     * performs the system queries.
     */
    public boolean isConnected() {
        if (this.networkInfo == null) {
            this.refresh();
        }

        return this.connected;
    }

    public NetworkInfo getNetworkInfo() {
        if (this.networkInfo == null) {
            this.refresh();
        }

        return this.networkInfo;
    }

    public boolean isWifi() {
        if (this.networkInfo == null) {
            this.refresh();
        }

        return this.wifi;
    }

    public boolean isMobile() {
        if (this.networkInfo == null) {
            this.refresh();
        }

        return this.mobile;
    }

    public int getMobileGeneration() {
        if (this.networkInfo == null) {
            this.refresh();
        }

        return this.mobileGeneration;
    }

    public int getSubtype() {
        if (this.networkInfo == null) {
            this.refresh();
        }

        return this.subtype;
    }

    /**
     * Any exception from the lookup becomes OPERATOR_NONE, which also stops later retries because
     * it is no longer -1.
     */
    public int getOperatorType() {
        if (this.operatorType == -1) {
            try {
                this.operatorType = detectOperatorType();
            } catch (Exception e) {
                this.operatorType = OPERATOR_NONE;
            }
        }

        return this.operatorType;
    }

    /**
     * If the default host is null the field stays null and is read again on every call.
     */
    public String getProxyHost() {
        if (this.proxyHost == null) {
            this.proxyHost = Proxy.getDefaultHost();
        }

        return this.proxyHost;
    }

    public int getProxyPort() {
        if (-1 == this.proxyPort) {
            this.proxyPort = Proxy.getDefaultPort();
        }

        return this.proxyPort;
    }

    public boolean isReportEnabled() {
        return this.reportEnabled;
    }
}

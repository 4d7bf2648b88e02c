/*
 * Writes Android log lines under one tag, only while TiebaShareSDK.mIsDebug is true, prefixing
 * each message with the calling class and method read from the current stack trace. error and warn
 * pass for any caller. info, debug and verbose also need the caller's class name to start with a
 * registered allowed prefix, so they stay silent until addAllowedPrefix is called. An optional
 * message prefix drops non-matching messages at every level.
 */
package tieba.baidu.com.tiebasharesdk.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import tieba.baidu.com.tiebasharesdk.TiebaShareSDK;

public class ShareLogger {
    private static final String TAG = "ShareLog";
    /**
     * When non-null, only messages that start with it are printed, at every level.
     */
    private static String filterPrefix = null;
    private static ArrayList<String> allowedPrefixes = new ArrayList();

    public ShareLogger() {
    }

    /**
     * Returns 0 once a print method has been chosen, even if formatMessage then drops the line. It
     * returns -1 when debug is off, the stack is too short or the class filter rejects the caller.
     * Levels outside 0 to 3, negative ones included, are treated as verbose.
     */
    public static int logAt(int level, String msg) {
        if(isDebug()) {
            Thread thread = Thread.currentThread();
            StackTraceElement[] stackTrace = thread.getStackTrace();
            int len = stackTrace.length;
            if(len < 5) {
                return -1;
            }

            // Index 4 is the caller of the public logging method
            StackTraceElement logElm = stackTrace[4];
            String caller = logElm.getMethodName();
            String clazz = logElm.getClassName();
            if(level > 1 && !matchesAllowedPrefix(clazz)) {
                return -1;
            }

            if(level == 0) {
                printError(clazz, caller, msg);
            } else if(level == 1) {
                printWarn(clazz, caller, msg);
            } else if(level == 2) {
                printInfo(clazz, caller, msg);
            } else if(level == 3) {
                printDebug(clazz, caller, msg);
            } else {
                printVerbose(clazz, caller, msg);
            }

            return 0;
        }

        return -1;
    }

    public static int logErrorMessage(Throwable e) {
        return logAt(0, e.getMessage());
    }

    /**
     * Given a throwable, its stack trace goes straight to Log.e, bypassing both prefix filters,
     * and the message is then logged a second time through logAt.
     */
    public static int logError(String msg, Throwable e) {
        if(isDebug() && e != null) {
            Log.e(TAG, msg, e);
        }

        return logAt(0, msg);
    }

    public static int logThrowable(Throwable e) {
        if(isDebug() && e != null) {
            Log.e(TAG, e.getMessage(), e);
            return logAt(0, e.getMessage());
        } else {
            return -1;
        }
    }

    /**
     * Returns null to suppress the line; otherwise it builds class:method:message, e.g.
     * com.example.Foo:run:done.
     */
    private static String formatMessage(boolean checkPrefixFilter, String clazz, String caller, String msg) {
        if(!isDebug()) {
            return null;
        } else if(filterPrefix != null && !msg.startsWith(filterPrefix)) {
            return null;
        } else if(checkPrefixFilter && !matchesAllowedPrefix(clazz)) {
            return null;
        } else {
            StringBuffer sb = new StringBuffer(100);
            sb.append(clazz).append(":");
            sb.append(caller).append(":");
            sb.append(msg);
            return sb.toString();
        }
    }

    public static void setFilterPrefix(String prefix) {
        filterPrefix = prefix;
    }

    /**
     * Ignores null or empty prefixes, as well as duplicates.
     */
    public static void addAllowedPrefix(String prefix) {
        if(!TextUtils.isEmpty(prefix)) {
            if(!allowedPrefixes.contains(prefix)) {
                allowedPrefixes.add(prefix);
            }

        }
    }

    public static int error(String msg) {
        return logAt(0, msg);
    }

    public static int warn(String msg) {
        return logAt(1, msg);
    }

    public static int info(String msg) {
        return logAt(2, msg);
    }

    public static int debug(String msg) {
        return logAt(3, msg);
    }

    public static int verbose(String msg) {
        return logAt(4, msg);
    }

    private static void printError(String clazz, String caller, String msg) {
        String str = formatMessage(false, clazz, caller, msg);
        if(str != null) {
            Log.e(TAG, str);
        }

    }

    private static void printWarn(String clazz, String caller, String msg) {
        String str = formatMessage(false, clazz, caller, msg);
        if(str != null) {
            Log.w(TAG, str);
        }

    }

    private static void printInfo(String clazz, String caller, String msg) {
        String str = formatMessage(true, clazz, caller, msg);
        if(str != null) {
            Log.i(TAG, str);
        }

    }

    private static void printDebug(String clazz, String caller, String msg) {
        String str = formatMessage(true, clazz, caller, msg);
        if(str != null) {
            Log.d(TAG, str);
        }

    }

    private static void printVerbose(String clazz, String caller, String msg) {
        String str = formatMessage(true, clazz, caller, msg);
        if(str != null) {
            Log.v(TAG, str);
        }

    }

    public static boolean isDebug() {
        return TiebaShareSDK.mIsDebug;
    }

    /**
     * Visits every prefix without stopping early; the result is true if any prefix matches and
     * false for an empty list.
     */
    private static boolean matchesAllowedPrefix(String clazz) {
        if (allowedPrefixes.size() == 0) {
            return false;
        } else {
            boolean res = false;
            ArrayList list = allowedPrefixes;

            String prefix;
            boolean matches;
            for (Iterator iterator = list.iterator(); iterator.hasNext(); res = matches || res) {
                prefix = (String) iterator.next();
                matches = clazz.startsWith(prefix);
            }

            return res;
        }
    }
}

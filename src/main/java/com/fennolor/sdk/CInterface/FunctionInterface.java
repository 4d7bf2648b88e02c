/*
 * Routes a request type string and its string parameters to a small set of handlers. Each handler
 * answers with a string and works through the activity held in CInterface.mActivity. hasHandler
 * names the types that action can route, and action returns an empty string for any other type.
 * With no activity set, a handler does nothing and returns an empty string, or "0" for the count.
 */
package com.fennolor.sdk.CInterface;

import com.tencent.bugly.crashreport.CrashReport;
import com.fennolor.sdk.bilog.UploadLogLib.SystemUtil;

import java.util.HashMap;
import java.util.List;

public class FunctionInterface {
  public static boolean hasHandler(String itype, HashMap<String, String> param) {
    if (itype.equals("bugly") || itype.equals("getPackageName") || itype.equals("getInstalledApps") || itype.equals("getInstalledAppNum")) {
        return true;
    }
    return false;
  }

  public static String action(String itype, HashMap<String, String> param) {
    if (itype.equals("bugly")) {
      return buglyAction(itype, param);
    } else if (itype.equals("getPackageName")) {
      return getPackageNameAction();
    } else if (itype.equals("getInstalledApps")) {
      return getInstalledAppsAction(param);
    } else if (itype.equals("getInstalledAppNum")) {
      return getInstalledAppsNumAction();
    } else {
      return "";
    }
  }

  public static String buglyAction(String itype, HashMap<String, String> param) {
    if (itype.equals("bugly")) {
      String action = param.get("action");
      // Only "setUserData" has an effect: it attaches the userkey/uservalue pair to crash reports,
      // and always returns an empty string.
      if (action.equals("setUserData")) {
        String key = param.get("userkey");
        String value = param.get("uservalue");
        if (CInterface.mActivity != null) {
          CrashReport.putUserData(CInterface.mActivity, key, value);
        }
      }
    }
    return "";
  }

  public static String getPackageNameAction() {
    if (CInterface.mActivity == null) return "";
    return CInterface.mActivity.getPackageName();
  }

  public static String getInstalledAppsAction(HashMap<String, String> param) {
    if (CInterface.mActivity == null) return "";
    try {
      String startString = param.get("start");
      String endString = param.get("end");
      if (startString == null || endString == null) return "";
      int start = Integer.parseInt(startString);
      int end = Integer.parseInt(endString);
      // The window is half-open, [start, end). For example, start=2, end=5 with four apps clamps
      // end to 4 and yields the entries at 2 and 3 as "a,b,", with a trailing comma.
      if (start > end) return "";
      if (start < 0 || end < 0) return "";
      StringBuilder res = new StringBuilder();
      List<String> apps = SystemUtil.getInstallAppList(CInterface.mActivity);
      if (apps == null) return ""; 
      if (end > apps.size()) end = apps.size();
      for (int i = start; i < end; i++) {
        String appStr = apps.get(i);
        if (appStr != null) res.append(appStr + ",");
      }
      return res.toString();
    } catch(Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  public static String getInstalledAppsNumAction() {
    if (CInterface.mActivity == null) return "0";
    try {
        List<String> apps = SystemUtil.getInstallAppList(CInterface.mActivity);
        return String.valueOf(apps.size());
    } catch(Exception e) {
      e.printStackTrace();
    }
    return "0";
  } 
}

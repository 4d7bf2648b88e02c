package com.fennolor.sdk.bilog.UploadLogLib;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public class SystemUtil {
  /**
   * The package names of the apps installed on the device, in the PackageManager's order.
   */
  public static List<String> getInstallAppList(Context context) {
    List<String> apps = new ArrayList<String>();
    // Flags 0 asks for no extra package details, since only the names are kept.
    for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
      apps.add(info.packageName);
    }
    return apps;
  }
}

/*
 * Robolectric tests of FunctionInterface's static dispatch: hasHandler tells whether an itype is
 * handled, and action runs it with a string parameter map and answers with a string. An
 * AppActivity is built before each test. Results are compared with what the package manager and
 * CrashReport report.
 */
package com.fennolor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fennolor.sdk.CInterface.FunctionInterface;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FunctionInterfaceTest {
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Takes keys and values in alternating order; an odd count throws at keyValues[i + 1].
     */
    private static HashMap<String, String> params(String... keyValues) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void hasHandlerListsTheHandledTypes() {
        // Each of these four types is handled even with an empty parameter map.
        for (String itype : new String[] {"bugly", "getPackageName", "getInstalledApps", "getInstalledAppNum"}) {
            assertTrue(itype, FunctionInterface.hasHandler(itype, params()));
        }
        // An unknown type is not handled, and its action answers with an empty string.
        assertFalse(FunctionInterface.hasHandler("unknown", params()));
        assertEquals("", FunctionInterface.action("unknown", params()));
    }

    @Test
    public void getPackageNameGivesTheAppsPackage() {
        assertEquals("com.fennolor.game", FunctionInterface.action("getPackageName", params()));
    }

    @Test
    public void installedAppsAreSlicedAndCounted() {
        PackageManager pm = activity.getPackageManager();
        for (String name : new String[] {"com.example.one", "com.example.two", "com.example.three"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(pm).installPackage(info);
        }
        List<String> names = new ArrayList<String>();
        // Expected strings follow the package manager's own order, not install order. The three
        // added packages plus one already installed make four.
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        assertEquals(4, names.size());

        // start is inclusive and end exclusive: start 1, end 3 gives entries 1 and 2, each
        // followed by a comma.
        assertEquals(names.get(1) + "," + names.get(2) + ",",
                FunctionInterface.action("getInstalledApps", params("start", "1", "end", "3")));
        // An end past the list is cut to its size, giving all four names.
        assertEquals(String.join(",", names) + ",",
                FunctionInterface.action("getInstalledApps", params("start", "0", "end", "99")));
        // A start after end, a negative start or a missing end each give an empty string.
        assertEquals("", FunctionInterface.action("getInstalledApps", params("start", "3", "end", "1")));
        assertEquals("", FunctionInterface.action("getInstalledApps", params("start", "-1", "end", "1")));
        assertEquals("", FunctionInterface.action("getInstalledApps", params("start", "0")));
        // The count comes back as a decimal string.
        assertEquals("4", FunctionInterface.action("getInstalledAppNum", params()));
    }

    @Test
    public void buglySetUserDataStoresInBugly() {
        // setUserData answers with an empty string and stores userkey with uservalue as Bugly user
        // data.
        assertEquals("", FunctionInterface.action("bugly",
                params("action", "setUserData", "userkey", "level", "uservalue", "42")));
        assertEquals("42", CrashReport.getUserData(activity, "level"));
    }
}

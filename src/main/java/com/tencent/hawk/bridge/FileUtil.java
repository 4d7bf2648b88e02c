package com.tencent.hawk.bridge;

import android.content.Context;

import java.io.File;

public class FileUtil {
    private static final long STALE_MILLIS = 7L * 24 * 60 * 60 * 1000;

    /**
     * Removes the monitor's own files ("hawk_" in the app's files folder) left from a week ago or
     * earlier.
     */
    public static void cleanSpace(Context context) {
        File[] files = context.getFilesDir().listFiles();
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            if (file.getName().startsWith("hawk_") && now - file.lastModified() > STALE_MILLIS && !file.delete()) {
                HawkLogger.w("clean space: cannot delete " + file.getName());
            }
        }
    }
}

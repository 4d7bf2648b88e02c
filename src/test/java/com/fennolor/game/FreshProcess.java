package com.fennolor.game;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/** Static state that a new app process would start without, while Robolectric keeps it between tests. */
public final class FreshProcess {
    private FreshProcess() {
    }

    /** FileProvider keeps its roots from the first test, whose data folders were other ones. */
    public static void clearFileProviderRoots() throws Exception {
        // sCache is a private static map, so only reflection reaches it. Once cleared, the next
        // URI lookup reads the roots again.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}

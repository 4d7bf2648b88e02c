/*
 * Stand-in for the native side (the game engine's and the monitor's native libraries): the
 * recording shadows beside this file write each native call here, by name and arguments, so a
 * run can read what reached the native side.
 */
package com.fennolor.stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeCalls {
    private static final List<String> calls = new ArrayList<String>();

    public static synchronized void record(String name, Object... args) {
        String call = name + Arrays.deepToString(args).replaceFirst("^\\[", "(").replaceFirst("\\]$", ")");
        calls.add(call);
        System.out.println("native: " + call);
    }

    /** The calls so far, each as name(arg, arg, ...). */
    public static synchronized List<String> all() {
        return new ArrayList<String>(calls);
    }

    public static synchronized void clear() {
        calls.clear();
    }
}

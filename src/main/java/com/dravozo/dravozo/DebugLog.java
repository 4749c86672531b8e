/*
 * Forwards a tag and message to the matching android.util.Log level, but only while the shared
 * static switch is on.
 */
package com.dravozo.dravozo;

import android.util.Log;

public class DebugLog {
    /**
     * False by default, so every call here does nothing until some caller sets it.
     */
    public static boolean enabled = false;

    public static void debug(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        if (enabled) Log.v(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (enabled) Log.e(tag, msg);
    }
}

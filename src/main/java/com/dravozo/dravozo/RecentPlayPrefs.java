package com.dravozo.dravozo;

import android.content.Context;

/**
 * Recently played files, kept in SharedPreferences as path to the time it was last played.
 */
public class RecentPlayPrefs {
    public static final String PREFS_NAME = "recent_play";

    public static void saveRecord(Context context, String path) {
        // The path is the key: replaying a file overwrites its time.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong(path, System.currentTimeMillis()).apply();
    }
}

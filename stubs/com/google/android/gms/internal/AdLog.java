/*
 * Stand-in for the ad service's internals, which are not rebuilt here: the ad service's error log, written to android.util.Log.
 */
package com.google.android.gms.internal;

import android.util.Log;

public class AdLog {
    public static final String TAG = "Ads";

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}

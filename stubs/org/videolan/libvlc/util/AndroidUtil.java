/*
 * Stand-in for libVLC's AndroidUtil: the platform version check the player calls.
 */
package org.videolan.libvlc.util;

import android.os.Build;

public class AndroidUtil {
    public static boolean isJellyBeanMR2OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}

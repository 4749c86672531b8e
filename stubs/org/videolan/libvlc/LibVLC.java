/*
 * Stand-in for libVLC's LibVLC (org.videolan.android:libvlc-all), whose native libraries a JVM
 * cannot load. It keeps what it is handed and loads nothing.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;

public class LibVLC {
    private final Context context;
    private final ArrayList<String> options;
    private boolean released;

    public LibVLC(Context context, ArrayList<String> options) {
        this.context = context;
        this.options = options;
    }

    public void release() {
        released = true;
    }
}

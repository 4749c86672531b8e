/*
 * Stand-in for the ad service's internals, which are not rebuilt here: the app's listener for events an ad sends.
 */
package com.google.android.gms.ads.events;

/**
 * Empty here; the library's interface declares onAppEvent.
 */
public interface AppEventListener {
}

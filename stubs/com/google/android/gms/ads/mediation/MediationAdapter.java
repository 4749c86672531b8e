/*
 * Stand-in for the ad service's internals, which are not rebuilt here: an adapter of an ad network.
 */
package com.google.android.gms.ads.mediation;

/**
 * Empty here; the library's interface declares onDestroy, onPause, onResume.
 */
public interface MediationAdapter {
}

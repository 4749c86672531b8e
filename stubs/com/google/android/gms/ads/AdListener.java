/*
 * Stand-in for the ad service's internals, which are not rebuilt here: the app's listener for an ad's events.
 */
package com.google.android.gms.ads;

/**
 * No callback methods here, unlike the library's onAdLoaded and others.
 */
public abstract class AdListener {
}

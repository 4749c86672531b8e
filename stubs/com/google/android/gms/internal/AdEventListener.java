/*
 * Stand-in for the ad service's internals, which are not rebuilt here: a listener for ad events.
 */
package com.google.android.gms.internal;

public interface AdEventListener {
}

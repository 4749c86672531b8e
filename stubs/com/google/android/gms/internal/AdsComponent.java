/*
 * Stand-in for the ad service's internals, which are not rebuilt here: the marker the ad classes carry.
 */
package com.google.android.gms.internal;

public @interface AdsComponent {
}

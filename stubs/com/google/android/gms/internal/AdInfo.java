/*
 * Stand-in for the ad service's internals, which are not rebuilt here: information on an ad.
 */
package com.google.android.gms.internal;

public class AdInfo {
}

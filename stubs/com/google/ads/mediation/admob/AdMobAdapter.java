/*
 * Stand-in for the ad service's internals, which are not rebuilt here: the AdMob network's adapter.
 */
package com.google.ads.mediation.admob;

import com.google.android.gms.ads.mediation.MediationAdapter;

public class AdMobAdapter implements MediationAdapter {
}

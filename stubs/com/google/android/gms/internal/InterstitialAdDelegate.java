/*
 * Stand-in for the ad service's internals, which are not rebuilt here: the interstitial ad behind InterstitialAd. It holds what it is handed; with no ad server,
 * loading brings no ad and show() shows nothing.
 */
package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.events.AppEventListener;

public class InterstitialAdDelegate {
    public final Context context;
    public AdRequestData request;
    public AdListener adListener;
    public AdEventListener adEventListener;
    public String adUnitId;
    public AppEventListener appEventListener;
    public boolean immersiveMode;
    public int showCalls;

    public InterstitialAdDelegate(Context context) {
        this.context = context;
    }

    public void loadAd(AdRequestData request) {
        this.request = request;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdEventListener(AdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAppEventListener(AppEventListener appEventListener) {
        this.appEventListener = appEventListener;
    }

    public void setImmersiveMode(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }

    public void show() {
        showCalls++;
    }
}

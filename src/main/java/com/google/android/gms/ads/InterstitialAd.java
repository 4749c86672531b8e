/*
 * Thin front for one interstitial ad: each call is handed to an InterstitialAdDelegate created
 * from the given context. loadAd unwraps the AdRequest into the AdRequestData the delegate works
 * with.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.support.annotation.RequiresPermission;

import com.google.android.gms.ads.events.AppEventListener;
import com.google.android.gms.internal.AdEventListener;
import com.google.android.gms.internal.InterstitialAdDelegate;

public final class InterstitialAd
{
    private final InterstitialAdDelegate delegate;
    
    public InterstitialAd(final Context context) {
        this.delegate = new InterstitialAdDelegate(context);
    }
    
    @RequiresPermission("android.permission.INTERNET")
    public void loadAd(final AdRequest adRequest) {
        // getRequest supplies the inner AdRequestData rather than the wrapper.
        this.delegate.loadAd(adRequest.getRequest());
    }
    
    public void setAdListener(final AdListener adListener) {
        this.delegate.setAdListener(adListener);
        // A listener that also implements AdEventListener receives ad events through the same
        // object.
        if (adListener != null && adListener instanceof AdEventListener) {
            this.delegate.setAdEventListener((AdEventListener)adListener);
            return;
        }
        // Null clears both listeners; a non-null listener that is not an AdEventListener leaves
        // any earlier event listener in place.
        if (adListener == null) {
            this.delegate.setAdEventListener(null);
        }
    }
    
    public void setAdUnitId(final String adUnitId) {
        this.delegate.setAdUnitId(adUnitId);
    }
    
    public void setAppEventListener(final AppEventListener appEventListener) {
        this.delegate.setAppEventListener(appEventListener);
    }
    
    public void setImmersiveMode(final boolean immersiveMode) {
        this.delegate.setImmersiveMode(immersiveMode);
    }
    
    public void show() {
        this.delegate.show();
    }
}

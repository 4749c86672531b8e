/*
 * Exposes a single AdInfo reference through a read-only getter.
 */
package com.google.android.gms.ads;

import com.google.android.gms.internal.AdInfo;
import com.google.android.gms.internal.AdsComponent;

@AdsComponent
public final class AdInfoHolder
{
    private AdInfo adInfo;
    
    public AdInfo getAdInfo() {
        return this.adInfo;
    }
}

/*
 * Builds an ad request by collecting settings in a builder that wraps AdRequestData.Builder, then
 * turning that inner builder into AdRequestData when build is called. Every Builder setter
 * forwards straight to the inner builder and returns this, so calls chain in any order. The
 * emulator is registered as a test device from the start, and addNetworkExtras can take it back
 * out.
 */
package com.google.android.gms.ads;

import android.location.Location;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.internal.AdRequestData;

import java.util.Date;

public final class AdRequest
{
    /**
     * Re-exported from AdRequestData so callers can name the emulator as a test device without
     * using the internal class.
     */
    public static final String DEVICE_ID_EMULATOR = AdRequestData.DEVICE_ID_EMULATOR;
    private final AdRequestData request;
    
    /**
     * Private, so an AdRequest can only come from Builder.build.
     */
    private AdRequest(final Builder builder) {
        this.request = new AdRequestData(builder.internalBuilder);
    }
    
    public AdRequestData getRequest() {
        return this.request;
    }
    
    public static final class Builder
    {
        private final AdRequestData.Builder internalBuilder;
        
        public Builder() {
            this.internalBuilder = new AdRequestData.Builder();
            // Every new builder starts with the emulator listed as a test device, so emulator
            // requests are test requests unless the live-ads extra removes it.
            this.internalBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        }
        
        public Builder addNetworkExtras(final Class<? extends MediationAdapter> clazz, final Bundle networkExtras) {
            // The extras are stored first; the check below then calls getBoolean on the bundle, so
            // it must be non-null whenever clazz is AdMobAdapter.
            this.internalBuilder.addNetworkExtras(clazz, networkExtras);
            // Live ads on the emulator: drop the emulator from the test devices again
            if (clazz.equals(AdMobAdapter.class) && networkExtras.getBoolean("_emulatorLiveAds")) {
                // A bundle without the _emulatorLiveAds key reads false, which keeps the emulator
                // as a test device.
                this.internalBuilder.removeTestDevice(AdRequest.DEVICE_ID_EMULATOR);
            }
            return this;
        }
        
        public Builder addTestDevice(final String testDevice) {
            this.internalBuilder.addTestDevice(testDevice);
            return this;
        }
        
        public AdRequest build() {
            // Hands over the builder itself; the private AdRequest constructor reads its inner
            // builder.
            return new AdRequest(this);
        }
        
        public Builder setBirthday(final Date date) {
            this.internalBuilder.setBirthday(date);
            return this;
        }
        
        public Builder setGender(final int gender) {
            this.internalBuilder.setGender(gender);
            return this;
        }
        
        public Builder setIsDesignedForFamilies(final boolean designedForFamilies) {
            this.internalBuilder.setIsDesignedForFamilies(designedForFamilies);
            return this;
        }
        
        public Builder setLocation(final Location location) {
            this.internalBuilder.setLocation(location);
            return this;
        }
        
        public Builder setManualImpressionsEnabled(final boolean manualImpressionsEnabled) {
            this.internalBuilder.setManualImpressionsEnabled(manualImpressionsEnabled);
            return this;
        }
        
        public Builder setRequestAgent(final String requestAgent) {
            this.internalBuilder.setRequestAgent(requestAgent);
            return this;
        }
    }
}

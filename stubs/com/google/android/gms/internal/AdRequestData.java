/*
 * Stand-in for the ad service's internals, which are not rebuilt here: the settings of one ad request, copied from its Builder.
 */
package com.google.android.gms.internal;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdapter;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class AdRequestData {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public final Set<String> testDevices;
    public final Map<Class<? extends MediationAdapter>, Bundle> networkExtras;
    public final Date birthday;
    public final int gender;
    public final boolean designedForFamilies;
    public final Location location;
    public final boolean manualImpressionsEnabled;
    public final String requestAgent;

    public AdRequestData(Builder builder) {
        testDevices = new HashSet<>(builder.testDevices);
        networkExtras = new HashMap<>(builder.networkExtras);
        birthday = builder.birthday;
        gender = builder.gender;
        designedForFamilies = builder.designedForFamilies;
        location = builder.location;
        manualImpressionsEnabled = builder.manualImpressionsEnabled;
        requestAgent = builder.requestAgent;
    }

    public static final class Builder {
        private final Set<String> testDevices = new HashSet<>();
        private final Map<Class<? extends MediationAdapter>, Bundle> networkExtras = new HashMap<>();
        private Date birthday;
        private int gender;
        private boolean designedForFamilies;
        private Location location;
        private boolean manualImpressionsEnabled;
        private String requestAgent;

        public void addTestDevice(String testDevice) {
            testDevices.add(testDevice);
        }

        public void removeTestDevice(String testDevice) {
            testDevices.remove(testDevice);
        }

        public void addNetworkExtras(Class<? extends MediationAdapter> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
        }

        public void setBirthday(Date birthday) {
            this.birthday = birthday;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setIsDesignedForFamilies(boolean designedForFamilies) {
            this.designedForFamilies = designedForFamilies;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        public void setManualImpressionsEnabled(boolean manualImpressionsEnabled) {
            this.manualImpressionsEnabled = manualImpressionsEnabled;
        }

        public void setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
        }
    }
}

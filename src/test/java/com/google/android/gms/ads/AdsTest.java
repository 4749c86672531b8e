/*
 * Tests of the ads classes, in their own package so package-level access works. A built AdRequest
 * is expected to list the emulator as a test device unless the AdMobAdapter extras carry
 * "_emulatorLiveAds" set to true, and to be a snapshot that later builder calls leave alone.
 * InterstitialAd must pass every setting and call to its private delegate, and a listener that is
 * also an AdEventListener registers as both. VideoController must hand the callbacks over
 * whichever of the two setters runs first, reject null callbacks and log a RemoteException.
 * VideoOptions snapshots the builder's start-muted flag.
 */
package com.google.android.gms.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.location.Location;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.events.AppEventListener;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.internal.AdEventListener;
import com.google.android.gms.internal.AdLog;
import com.google.android.gms.internal.AdRequestData;
import com.google.android.gms.internal.InterstitialAdDelegate;
import com.google.android.gms.internal.VideoLifecycleCallbacksWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Builds the extras bundle with the "_emulatorLiveAds" key that decides whether the emulator
     * test device is dropped.
     */
    private static Bundle liveAds(boolean live) {
        Bundle extras = new Bundle();
        extras.putBoolean("_emulatorLiveAds", live);
        return extras;
    }

    @Test
    public void requestListsEmulatorUnlessAdMobAsksForLiveAdsAndFreezesSettings() {
        Location location = new Location("gps");
        Date birthday = new Date(0);
        AdRequest.Builder builder = new AdRequest.Builder()
                .addTestDevice("phone")
                .setBirthday(birthday)
                .setGender(2)
                .setIsDesignedForFamilies(true)
                .setLocation(location)
                .setManualImpressionsEnabled(true)
                .setRequestAgent("agent");
        // getRequest exposes the AdRequestData copied from the builder at build time.
        AdRequestData request = builder.build().getRequest();

        // The emulator ID is present even though only "phone" was added.
        assertTrue(request.testDevices.contains(AdRequest.DEVICE_ID_EMULATOR));
        assertTrue(request.testDevices.contains("phone"));
        // assertSame checks that the request keeps the very object that was passed in.
        assertSame(birthday, request.birthday);
        assertEquals(2, request.gender);
        assertTrue(request.designedForFamilies);
        assertSame(location, request.location);
        assertTrue(request.manualImpressionsEnabled);
        assertEquals("agent", request.requestAgent);

        builder.addTestDevice("tablet").addNetworkExtras(AdMobAdapter.class, liveAds(true));
        // The earlier request does not change, because AdRequestData copies the builder's set and
        // map when it is built.
        assertFalse(request.testDevices.contains("tablet"));
        assertTrue(request.networkExtras.isEmpty());
        AdRequestData live = builder.build().getRequest();
        // Once the AdMob extras ask for live ads, the next build leaves the emulator out.
        assertFalse(live.testDevices.contains(AdRequest.DEVICE_ID_EMULATOR));
        assertTrue(live.networkExtras.containsKey(AdMobAdapter.class));
    }

    /**
     * Any adapter other than AdMobAdapter; its extras must not affect the emulator entry.
     */
    private static class OtherAdapter implements MediationAdapter {
    }

    @Test
    public void otherExtrasKeepEmulatorAsTestDevice() {
        // Only the AdMob extras count here: AdMob says false and the other adapter's true is
        // ignored, so the emulator stays listed.
        AdRequestData request = new AdRequest.Builder()
                .addNetworkExtras(AdMobAdapter.class, liveAds(false))
                .addNetworkExtras(OtherAdapter.class, liveAds(true))
                .build().getRequest();
        assertTrue(request.testDevices.contains(AdRequest.DEVICE_ID_EMULATOR));
    }

    private static class EventListeningAdListener extends AdListener implements AdEventListener {
    }

    @Test
    public void interstitialForwardsToDelegateAndRegistersEventListeners() {
        InterstitialAd ad = new InterstitialAd(RuntimeEnvironment.getApplication());
        // The private field is read so the test can see what InterstitialAd passed on.
        InterstitialAdDelegate delegate = ReflectionHelpers.getField(ad, "delegate");
        AdRequest request = new AdRequest.Builder().build();
        AppEventListener appEvents = new AppEventListener() {};
        EventListeningAdListener eventListening = new EventListeningAdListener();
        AdListener plain = new AdListener() {};

        ad.setAdUnitId("unit");
        ad.setImmersiveMode(true);
        ad.setAppEventListener(appEvents);
        ad.loadAd(request);
        ad.show();
        assertEquals("unit", delegate.adUnitId);
        assertTrue(delegate.immersiveMode);
        assertSame(appEvents, delegate.appEventListener);
        assertSame(request.getRequest(), delegate.request);
        // The single show call must reach the delegate exactly once.
        assertEquals(1, delegate.showCalls);

        ad.setAdListener(eventListening);
        assertSame(eventListening, delegate.adListener);
        // A listener that also implements AdEventListener fills both delegate slots.
        assertSame(eventListening, delegate.adEventListener);
        ad.setAdListener(plain);
        assertSame(plain, delegate.adListener);
        // A plain listener replaces only adListener; the earlier event listener stays registered.
        assertSame(eventListening, delegate.adEventListener);
        ad.setAdListener(null);
        assertNull(delegate.adListener);
        // Passing null clears both slots.
        assertNull(delegate.adEventListener);
    }

    /**
     * Counts onVideoEnd calls, so the test can tell which callbacks received an event.
     */
    private static class CountingCallbacks extends VideoController.VideoLifecycleCallbacks {
        int ends;

        @Override
        public void onVideoEnd() {
            ends++;
        }
    }

    @Test
    public void videoControllerHandsCallbackToControllerBeforeOrAfter() throws RemoteException {
        // A one-element array lets the lambda below record the wrapper it is handed.
        VideoLifecycleCallbacksWrapper[] handed = new VideoLifecycleCallbacksWrapper[1];
        CountingCallbacks early = new CountingCallbacks();
        CountingCallbacks late = new CountingCallbacks();
        VideoController controller = new VideoController();

        controller.setVideoLifecycleCallbacks(early);
        // The callbacks were set first, so setting the internal controller must hand them over at
        // once.
        controller.setInternalController(callbacks -> handed[0] = callbacks);
        handed[0].onVideoEnd();
        assertEquals(1, early.ends);
        controller.setVideoLifecycleCallbacks(late);
        // After the swap, an end event must reach only the new callbacks; early's count stays at
        // 1.
        handed[0].onVideoEnd();
        assertEquals(1, late.ends);
        assertEquals(1, early.ends);
    }

    @Test
    public void videoControllerRejectsNullAndLogsRemoteFailure() {
        VideoController controller = new VideoController();
        try {
            controller.setVideoLifecycleCallbacks(null);
            fail("null callback accepted");
        } catch (NullPointerException expected) {
        }

        RemoteException failure = new RemoteException("gone");
        controller.setInternalController(callbacks -> {
            // A RemoteException is checked, so the lambda can only throw it because the controller
            // interface declares it.
            throw failure;
        });
        controller.setVideoLifecycleCallbacks(new CountingCallbacks());
        // The failure must be logged under AdLog.TAG with the exception attached; the setter call
        // itself returns normally.
        assertSame(failure, ShadowLog.getLogsForTag(AdLog.TAG).get(0).throwable);
    }

    @Test
    public void videoOptionsStartMutedOnlyWhenSet() {
        VideoOptions.Builder builder = new VideoOptions.Builder();
        // Start-muted is false unless it is set.
        assertFalse(builder.build().getStartMuted());
        VideoOptions muted = builder.setStartMuted(true).build();
        assertTrue(muted.getStartMuted());
        assertFalse(builder.setStartMuted(false).build().getStartMuted());
        // Options built earlier keep their value after the builder changes.
        assertTrue(muted.getStartMuted());
    }
}

/*
 * Links a caller's video lifecycle callbacks to an internal controller that may arrive before or
 * after them. Both are stored under one lock, and whichever is set second performs the
 * registration, so the callbacks reach the controller in either order.
 */
package com.google.android.gms.ads;

import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.AdLog;
import com.google.android.gms.internal.AdsComponent;
import com.google.android.gms.internal.InternalVideoController;
import com.google.android.gms.internal.VideoLifecycleCallbacksWrapper;

@AdsComponent
public final class VideoController
{
    @Nullable
    private InternalVideoController internalController;
    @Nullable
    private VideoLifecycleCallbacks lifecycleCallback;
    /**
     * Guards both nullable fields; setInternalController calls setVideoLifecycleCallbacks while
     * holding it, which works because Java monitors are reentrant.
     */
    private final Object lock;
    
    public VideoController() {
        this.lock = new Object();
    }
    
    public InternalVideoController getInternalController() {
        synchronized (this.lock) {
            return this.internalController;
        }
    }
    
    public void setInternalController(final InternalVideoController internalController) {
        synchronized (this.lock) {
            this.internalController = internalController;
            if (this.lifecycleCallback != null) {
                // Re-registers the stored callback with the newly set controller; if that
                // controller is null, this only stores the callback again.
                this.setVideoLifecycleCallbacks(this.lifecycleCallback);
            }
        }
    }
    
    public void setVideoLifecycleCallbacks(final VideoLifecycleCallbacks lifecycleCallback) {
        // Null is rejected before locking, so a stored callback is never null.
        Preconditions.checkNotNull(lifecycleCallback, "VideoLifecycleCallbacks may not be null.");
        synchronized (this.lock) {
            this.lifecycleCallback = lifecycleCallback;
            if (this.internalController != null) {
                try {
                    this.internalController.setVideoLifecycleCallbacks(new VideoLifecycleCallbacksWrapper(lifecycleCallback));
                }
                catch (RemoteException ex) {
                    // A remote failure is only logged; the callback stays stored and is sent again
                    // when the next controller is set.
                    AdLog.error("Unable to call setVideoLifecycleCallbacks on video controller.", ex);
                }
            }
        }
    }
    
    public abstract static class VideoLifecycleCallbacks
    {
        public void onVideoEnd() {
        }
    }
}

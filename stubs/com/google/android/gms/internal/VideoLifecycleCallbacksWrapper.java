/*
 * Stand-in for the ad service's internals, which are not rebuilt here: passes the video's lifecycle events on to the app's callback.
 */
package com.google.android.gms.internal;

import com.google.android.gms.ads.VideoController.VideoLifecycleCallbacks;

public class VideoLifecycleCallbacksWrapper {
    private final VideoLifecycleCallbacks callbacks;

    public VideoLifecycleCallbacksWrapper(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void onVideoEnd() {
        callbacks.onVideoEnd();
    }
}

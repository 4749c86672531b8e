/*
 * Stand-in for the ad service's internals, which are not rebuilt here: the ad's video controller, handed in by the ad service.
 */
package com.google.android.gms.internal;

import android.os.RemoteException;

public interface InternalVideoController {
    void setVideoLifecycleCallbacks(VideoLifecycleCallbacksWrapper callbacks) throws RemoteException;
}

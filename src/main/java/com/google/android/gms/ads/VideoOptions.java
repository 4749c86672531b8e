/*
 * Carries one video setting, whether playback starts muted, fixed when build copies it from a
 * builder whose default is false.
 */
package com.google.android.gms.ads;

import com.google.android.gms.internal.AdsComponent;

@AdsComponent
public final class VideoOptions
{
    private final boolean startMuted;
    
    private VideoOptions(final Builder builder) {
        // Copied as a primitive, so later builder changes don't affect options already built.
        this.startMuted = builder.startMuted;
    }
    
    public boolean getStartMuted() {
        return this.startMuted;
    }
    
    public static final class Builder
    {
        private boolean startMuted;
        
        public Builder() {
            // Unmuted unless setStartMuted is called before build.
            this.startMuted = false;
        }
        
        public VideoOptions build() {
            return new VideoOptions(this);
        }
        
        public Builder setStartMuted(final boolean startMuted) {
            this.startMuted = startMuted;
            return this;
        }
    }
}

/*
 * Stand-in for libVLC's MediaPlayer: it decodes and draws nothing, but keeps the playback state.
 * While playing, time runs with SystemClock times the rate and stops at the media's length; once
 * playing with views attached, the listener is told the video's size.
 */
package org.videolan.libvlc;

import android.os.SystemClock;
import android.view.SurfaceView;

/**
 * Keeps libVLC playback state without decoding: setMedia, stop and release reset the time to 0,
 * pause freezes it, and setTime and setRate restart the clock from a new base time, so getTime
 * adds the elapsed uptime times the rate. The video output hears the media's size only when play()
 * starts with views attached, or when views attach during play.
 */
public class MediaPlayer {
    private final LibVLC libVLC;
    private final VideoOutput vout = new VideoOutput();
    private Media media;
    private boolean playing;
    private boolean released;
    // Playback time at clockStart, in ms.
    private long timeAtStart;
    private long clockStart;
    private float rate = 1f;
    private String aspectRatio;
    private float scale;

    public MediaPlayer(LibVLC libVLC) {
        this.libVLC = libVLC;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setMedia(Media media) {
        stop();
        this.media = media;
    }

    public void play() {
        if (media == null || playing) return;
        clockStart = SystemClock.uptimeMillis();
        playing = true;
        vout.newVideoLayout();
    }

    public void pause() {
        timeAtStart = getTime();
        playing = false;
    }

    public void stop() {
        playing = false;
        timeAtStart = 0;
    }

    public void release() {
        stop();
        media = null;
        released = true;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isSeekable() {
        return media != null;
    }

    public long getTime() {
        long time = timeAtStart;
        if (playing) time += (long) ((SystemClock.uptimeMillis() - clockStart) * rate);
        return Math.min(time, getLength());
    }

    public long getLength() {
        return media == null ? 0 : media.length;
    }

    public void setTime(long time) {
        timeAtStart = time;
        clockStart = SystemClock.uptimeMillis();
    }

    public void setPosition(float position) {
        setTime((long) (position * getLength()));
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        // The time so far runs at the old rate; from here on at the new one.
        setTime(getTime());
        this.rate = rate;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public Media.VideoTrack getCurrentVideoTrack() {
        if (media == null || media.width * media.height == 0) return null;
        // Unlike libVLC, which reads the track from the file, this stub always reports a 1:1
        // sample aspect ratio and orientation 0.
        return new Media.VideoTrack(media.width, media.height, 1, 1, 0);
    }

    private class VideoOutput implements IVLCVout {
        private SurfaceView videoView;
        private SurfaceView subtitlesView;
        private OnNewVideoLayoutListener listener;
        private int windowWidth;
        private int windowHeight;

        public void setVideoView(SurfaceView videoSurfaceView) {
            videoView = videoSurfaceView;
        }

        public void setSubtitlesView(SurfaceView subtitlesSurfaceView) {
            subtitlesView = subtitlesSurfaceView;
        }

        public void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener) {
            listener = onNewVideoLayoutListener;
            newVideoLayout();
        }

        public void detachViews() {
            listener = null;
        }

        public void setWindowSize(int width, int height) {
            windowWidth = width;
            windowHeight = height;
        }

        void newVideoLayout() {
            if (playing && listener != null && media.width * media.height != 0) {
                listener.onNewVideoLayout(this, media.width, media.height, media.width, media.height, 1, 1);
            }
        }
    }
}

/*
 * Stand-in for libVLC's Media: it decodes nothing, but reads the file's length and video size
 * through android.media.MediaMetadataRetriever.
 */
package org.videolan.libvlc;

import android.media.MediaMetadataRetriever;

public class Media {
    final String path;
    final long length;
    final int width;
    final int height;

    public Media(LibVLC libVLC, String path) {
        this.path = path;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long length = 0;
        int width = 0, height = 0;
        try {
            retriever.setDataSource(path);
            length = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException unreadable) {
            // An unreadable file plays with an unknown length and size, as 0.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {}
        }
        this.length = length;
        this.width = width;
        this.height = height;
    }

    private static long parse(String value) {
        return value == null ? 0 : Long.parseLong(value);
    }

    /**
     * The player keeps its own reference, so releasing the media here does not end playback.
     */
    public void release() {
    }

    public static class VideoTrack {
        public static final class Orientation {
            /**
             * These values differ from libVLC, where LeftBottom is 5 and RightTop is 6.
             */
            public static final int LeftBottom = 1;
            public static final int RightTop = 2;
        }

        public final int width;
        public final int height;
        public final int sarNum;
        public final int sarDen;
        public final int orientation;

        VideoTrack(int width, int height, int sarNum, int sarDen, int orientation) {
            this.width = width;
            this.height = height;
            this.sarNum = sarNum;
            this.sarDen = sarDen;
            this.orientation = orientation;
        }
    }
}

/*
 * Plain holder for one video's display name, file path and duration, set together by the
 * package-private constructor.
 */
package com.dravozo.dravozo;

public class VideoItem {
    public String displayName;
    public String path;
    public long duration;
    VideoItem(String displayName, String path, long duration) {
        this.displayName = displayName;
        this.path = path;
        this.duration = duration;
    }
}

package com.dravozo.dravozo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README), not a test: Robolectric, the app's host here, holds two videos in
 * its media store, starts the launcher with the read permission granted and prints the rows the
 * list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MediaStoreHost mediaStore = MediaStoreHost.install();
        mediaStore.addVideo("Holiday.mp4", "/sdcard/DCIM/Holiday.mp4", 95_000);
        mediaStore.addVideo("Concert.mkv", "/sdcard/Movies/Concert.mkv", 4_210_000);
        // MainActivity checks this permission only on SDK 33 and later; on an older host SDK it
        // asks for READ_EXTERNAL_STORAGE instead and prints nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.video_list);
        // Only laid-out rows are children; with both shown it prints "Holiday.mp4  1:35" and
        // "Concert.mkv  1:10:10".
        for (int i = 0; i < list.getChildCount(); i++) {
            VideoThumbnailAdapter.VideoViewHolder row =
                    (VideoThumbnailAdapter.VideoViewHolder) list.getChildViewHolder(list.getChildAt(i));
            System.out.println(row.getTitleView().getText() + "  " + row.getDurationView().getText());
        }
    }
}

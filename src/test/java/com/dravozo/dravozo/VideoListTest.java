/*
 * Robolectric tests of the launcher's video list. setUp installs a fresh MediaStoreHost for each
 * test; tests add videos, grant READ_MEDIA_VIDEO and build MainActivity, then lay the RecyclerView
 * out by hand and read its view holders. Thumbnails load in the background, so rows first show
 * R.drawable.loading, and loadedThumbnail runs the main looper until the row changes. Further
 * tests cover a tap opening the player, the permission request path and the DebugLog switch.
 */
package com.dravozo.dravozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    /**
     * Reassigned by setUp before each test, so no rows leak from one test into the next.
     */
    private MediaStoreHost mediaStore;

    @Before
    public void setUp() {
        mediaStore = MediaStoreHost.install();
    }

    private static void grantReadVideos() {
        Application app = RuntimeEnvironment.getApplication();
        // Only READ_MEDIA_VIDEO is granted, which MainActivity checks from SDK 33 on;
        // asksForReadPermissionAndFillsListOnceGranted expects that same permission to be
        // requested.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
    }

    /** Lays the list out as the window would, without running the main looper. */
    private static RecyclerView layOut(MainActivity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.video_list);
        // Without a measure and layout pass the RecyclerView creates no children, and
        // findViewHolderForAdapterPosition would return null. 480 pixels is enough height for the
        // two rows used here.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);
        return list;
    }

    private static VideoThumbnailAdapter.VideoViewHolder row(RecyclerView list, int position) {
        // Returns null for a position that is not laid out; the cast passes that null through.
        return (VideoThumbnailAdapter.VideoViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static int resourceOf(Drawable drawable) {
        // Tells the placeholder resources apart from a drawable that was not inflated from
        // R.drawable.loading.
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Runs the main looper until the background load has drawn into the row. */
    private static Drawable loadedThumbnail(VideoThumbnailAdapter.VideoViewHolder holder) throws InterruptedException {
        // Tries at most 500 times with a 10 ms sleep each, about 5 seconds. The sleep gives the
        // background load time to finish, and idle runs the result it posted to the main thread.
        // After the last try the current drawable is returned even if it is still the placeholder,
        // so a stuck load fails an assertion instead of hanging.
        for (int i = 0; i < 500 && resourceOf(holder.getThumbnailView().getDrawable()) == R.drawable.loading; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return holder.getThumbnailView().getDrawable();
    }

    @Test
    public void launchListsEachVideoWithDurationAndThumbnail() throws InterruptedException {
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/beach.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/beach.mp4", MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata("/sdcard/beach.mp4", MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        // The frame is registered at 32_500_000 microseconds, which is 32.5 seconds, half of the
        // 65000 ms length. The test therefore expects the adapter to ask for the frame at
        // mid-length; a request at any other time finds no frame.
        ShadowMediaMetadataRetriever.addFrame("/sdcard/beach.mp4", 32_500_000L, frame);
        mediaStore.addVideo("Beach", "/sdcard/beach.mp4", 65_000);
        // No metadata or frame is registered for this path, so its load is expected to end in
        // R.drawable.noimage. 3_725_000 ms is 3725 seconds, which is 1 h 2 min 5 s.
        mediaStore.addVideo("Concert", "/sdcard/concert.mp4", 3_725_000);
        grantReadVideos();

        // The activity is not made visible here, so nothing lays the list out until layOut does.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        RecyclerView list = layOut(activity);

        assertEquals(2, list.getAdapter().getItemCount());
        VideoThumbnailAdapter.VideoViewHolder beach = row(list, 0);
        VideoThumbnailAdapter.VideoViewHolder concert = row(list, 1);
        assertEquals("Beach", beach.getTitleView().getText().toString());
        // 65_000 ms is 65 seconds, which is 1 min 5 s; under an hour it prints as m:ss, so "1:05".
        assertEquals("1:05", beach.getDurationView().getText().toString());
        assertEquals("Concert", concert.getTitleView().getText().toString());
        assertEquals("1:02:05", concert.getDurationView().getText().toString());
        // Before the main looper runs, both rows still show the loading placeholder.
        assertEquals(R.drawable.loading, resourceOf(beach.getThumbnailView().getDrawable()));
        assertEquals(R.drawable.loading, resourceOf(concert.getThumbnailView().getDrawable()));

        Bitmap thumbnail = ((BitmapDrawable) loadedThumbnail(beach)).getBitmap();
        // The 320x240 frame is expected at 240x180: the width falls to 240 and the 4:3 shape is
        // kept, since 240 * 3 / 4 = 180.
        assertEquals(240, thumbnail.getWidth());
        assertEquals(180, thumbnail.getHeight());
        assertEquals(R.drawable.noimage, resourceOf(loadedThumbnail(concert)));

        // A later bind of the path takes the thumbnail from the cache, with no new load.
        list.getAdapter().onBindViewHolder(beach, 0);
        // assertSame requires the very Bitmap object from the first load, not a newly decoded
        // copy.
        assertSame(thumbnail, ((BitmapDrawable) beach.getThumbnailView().getDrawable()).getBitmap());
    }

    @Test
    public void thumbnailLoadFinishesWhenListIsReplacedMeanwhile() throws InterruptedException {
        mediaStore.addVideo("Clip", "/sdcard/clip.mp4", 1_000);
        grantReadVideos();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        RecyclerView list = layOut(activity);
        VideoThumbnailAdapter.VideoViewHolder clip = row(list, 0);

        ((VideoThumbnailAdapter) list.getAdapter()).setItems(new ArrayList<VideoItem>());
        assertEquals(R.drawable.noimage, resourceOf(loadedThumbnail(clip)));
    }

    @Test
    public void tappingRowOpensPlayerWithItsPath() {
        mediaStore.addVideo("One", "/sdcard/one.mp4", 1_000);
        mediaStore.addVideo("Two", "/sdcard/two.mp4", 2_000);
        grantReadVideos();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView list = layOut(activity);
        // Position 1 is the second video added, so the tap must open two.mp4.
        row(list, 1).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        // "filepath" is the extra key that VideoPlayerActivityTest also uses to start the player.
        assertEquals("/sdcard/two.mp4", started.getStringExtra("filepath"));
        // A tap while the list awaits its next layout has no row position and opens nothing.
        View pending = row(list, 0).itemView;
        list.getAdapter().notifyDataSetChanged();
        pending.performClick();
        // The start checked above was already taken from the queue, so null here means the tap
        // started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void asksForReadPermissionAndFillsListOnceGranted() {
        mediaStore.addVideo("Only", "/sdcard/only.mp4", 5_000);
        // No permission is granted before setup, so onCreate must request it instead of loading.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.video_list);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_MEDIA_VIDEO, request.requestedPermissions[0]);
        assertEquals(0, list.getAdapter().getItemCount());

        grantReadVideos();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Running the looper performs the layout that the adapter's change notification asked for,
        // so the single row exists as a child.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
    }

    @Test
    public void debugLogReachesLogOnlyWhileEnabled() {
        // DebugLog.enabled is static and so shared by all tests; the finally block puts it back to
        // false even if error throws.
        DebugLog.enabled = false;
        DebugLog.debug("DebugLogTest", "hidden");
        assertTrue(ShadowLog.getLogsForTag("DebugLogTest").isEmpty());
        DebugLog.enabled = true;
        try {
            DebugLog.error("DebugLogTest", "shown");
        } finally {
            DebugLog.enabled = false;
        }
        assertEquals(1, ShadowLog.getLogsForTag("DebugLogTest").size());
        // error is expected to log at the ERROR level under the tag it was given.
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("DebugLogTest").get(0).type);
        assertEquals("shown", ShadowLog.getLogsForTag("DebugLogTest").get(0).msg);
    }
}

/*
 * Robolectric tests of VideoPlayerActivity playing through libvlc's MediaPlayer. play registers a
 * 640x480 video of the given length with ShadowMediaMetadataRetriever and starts the activity with
 * the "filepath" extra, just as a tap in the list does. Tests then move the main looper's clock
 * forward with idleFor to run the timed overlay behaviour, and read the activity's private
 * mediaPlayer field to check playback state. Together they cover the recent-play record, stop and
 * release, the surface's aspect ratio, overlay timing, pause, seeking, speed limits and closing at
 * the end.
 */
package com.dravozo.dravozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.MediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    private static final String PATH = "/sdcard/movie.mp4";

    /** Starts the player on a 640x480 video of the given length, as the list's tap does. */
    private static ActivityController<VideoPlayerActivity> play(long lengthMillis) {
        // The length is stored as a string, the form in which the retriever reports durations.
        ShadowMediaMetadataRetriever.addMetadata(PATH, MediaMetadataRetriever.METADATA_KEY_DURATION, Long.toString(lengthMillis));
        ShadowMediaMetadataRetriever.addMetadata(PATH, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(PATH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .putExtra("filepath", PATH);
        // setup() runs create through resume and makes the activity visible, so its views have
        // real sizes.
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
    }

    private static void idleFor(long millis) {
        // Moves the looper's fake clock forward and runs every task that falls due, with no real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static MediaPlayer playerOf(VideoPlayerActivity activity) {
        // The field is read by its name, so renaming mediaPlayer in the activity breaks every test
        // that uses this.
        return ReflectionHelpers.getField(activity, "mediaPlayer");
    }

    private static String text(VideoPlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no modifier keys.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void playsRecordsPathAndStopsAndReleases() {
        ActivityController<VideoPlayerActivity> controller = play(120_000);
        MediaPlayer player = playerOf(controller.get());

        assertTrue(RuntimeEnvironment.getApplication()
                .getSharedPreferences(RecentPlayPrefs.PREFS_NAME, Context.MODE_PRIVATE).contains(PATH));
        assertTrue(player.isPlaying());
        controller.pause().stop();
        assertFalse(player.isPlaying());
        controller.destroy();
        // Reads the private "released" flag of the MediaPlayer object the tests run against.
        assertTrue((Boolean) ReflectionHelpers.getField(player, "released"));
        // Left within the first second: the pending overlay build does not run after release.
        idleFor(1_000);
        assertNull(controller.get().findViewById(R.id.progress_overlay));
    }

    @Test
    public void surfaceFrameKeepsVideoAspectInsideWindow() {
        VideoPlayerActivity activity = play(120_000).get();
        // 100 ms lets the posted layout work run before the frame's size is read.
        idleFor(100);

        View decor = activity.getWindow().getDecorView();
        View frame = activity.findViewById(R.id.video_surface_frame);
        // The window is taller than 4:3, so the 640x480 video fills its width.
        assertEquals(decor.getWidth(), frame.getLayoutParams().width);
        // A 640x480 video is 4:3, so the height is width * 3 / 4 in integer math; for example, a
        // width of 320 gives 240.
        assertEquals(decor.getWidth() * 3 / 4, frame.getLayoutParams().height);
    }

    @Test
    public void overlayShowsAfterOneSecondHidesAfterFourAndReturnsOnTouch() {
        VideoPlayerActivity activity = play(120_000).get();
        // The overlay is expected to appear one second after start.
        idleFor(1_000);

        View overlay = activity.findViewById(R.id.progress_overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_speed_hud).getVisibility());
        assertEquals("0:01", text(activity, R.id.player_overlay_time));
        // 120 s minus 1 s leaves 119 s, shown as "1:59" after a minus sign and a no-break space;
        // matching only "1:5" allows a second of rounding.
        assertTrue(text(activity, R.id.player_overlay_length).startsWith("-\u00A01:5"));
        assertEquals("1.00x", text(activity, R.id.tv_speed));
        // 1 s plus 2 s puts playback at 3 s, which prints as "0:03".
        idleFor(2_000);
        assertEquals("0:03", text(activity, R.id.player_overlay_time));
        assertTrue(text(activity, R.id.player_overlay_length).startsWith("-\u00A01:5"));

        idleFor(2_000);
        // Five seconds after start, four seconds after it appeared, the overlay is expected to be
        // hidden but still laid out, so INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_speed_hud).getVisibility());
        View decor = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // A touch down in the middle of the window is enough to bring the overlay back.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                decor.getWidth() / 2f, decor.getHeight() / 2f, 0));
        assertEquals(View.VISIBLE, overlay.getVisibility());
    }

    @Test
    public void playButtonPausesAndResumesWithItsIcon() {
        VideoPlayerActivity activity = play(120_000).get();
        idleFor(1_000);
        ImageView playButton = (ImageView) activity.findViewById(R.id.player_overlay_play);

        playButton.performClick();
        assertFalse(playerOf(activity).isPlaying());
        // While paused, the button shows the play icon; once playback resumes it shows the pause
        // icon.
        assertEquals(android.R.drawable.ic_media_play, shadowOf(playButton.getDrawable()).getCreatedFromResId());
        playButton.performClick();
        assertTrue(playerOf(activity).isPlaying());
        assertEquals(android.R.drawable.ic_media_pause, shadowOf(playButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void draggingSeekBarMovesPlayback() {
        VideoPlayerActivity activity = play(120_000).get();
        idleFor(1_000);
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.player_overlay_seekbar);
        float y = seekBar.getHeight() / 2f;

        // The drag starts 1 pixel from the left and ends at the middle, so it targets about 60 s
        // of 120 s. The 40 to 80 second window allows for padding and thumb offset, and the
        // progress is expected to be in milliseconds within 1 s of the player's time.
        touch(seekBar, MotionEvent.ACTION_DOWN, 1, y);
        touch(seekBar, MotionEvent.ACTION_MOVE, seekBar.getWidth() / 2f, y);
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.getWidth() / 2f, y);

        long time = playerOf(activity).getTime();
        assertTrue("seeked to " + time, time > 40_000 && time < 80_000);
        assertEquals(seekBar.getProgress(), time, 1_000);
    }

    @Test
    public void speedButtonsStepRateWithinBounds() {
        VideoPlayerActivity activity = play(120_000).get();
        idleFor(1_000);
        View plus = activity.findViewById(R.id.iv_plus);
        View minus = activity.findViewById(R.id.iv_minus);

        plus.performClick();
        // One step is 5 percent: 100 becomes 105, shown as "1.05x".
        assertEquals(1.05f, playerOf(activity).getRate(), 0.001f);
        assertEquals("1.05x", text(activity, R.id.tv_speed));
        // From 105, sixteen steps down reach the 25 percent floor; the last four are expected to
        // change nothing.
        for (int i = 0; i < 20; i++) minus.performClick();
        assertEquals(0.25f, playerOf(activity).getRate(), 0.001f);
        assertEquals("0.25x", text(activity, R.id.tv_speed));
        // From 25, seventy-five steps up reach the 400 percent ceiling; the other five are
        // expected to change nothing.
        for (int i = 0; i < 80; i++) plus.performClick();
        assertEquals(4.0f, playerOf(activity).getRate(), 0.001f);
        assertEquals("4.00x", text(activity, R.id.tv_speed));
    }

    @Test
    public void closesWhenRemainingTimeReachesZero() {
        VideoPlayerActivity activity = play(3_000).get();
        idleFor(1_500);
        // At 1.5 s of a 3 s video there is time left, so the activity is still open.
        assertFalse(activity.isFinishing());

        idleFor(1_500);
        // At 3 s nothing remains, so the overlay shows zero and the activity is expected to be
        // finishing.
        assertEquals("-\u00A00:00", text(activity, R.id.player_overlay_length));
        assertTrue(activity.isFinishing());
    }
}

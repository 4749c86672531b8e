/*
 * Plays the media path passed in the launching Intent through libVLC into a SurfaceView, with a
 * fading overlay that holds a seek bar, time labels, a play/pause button and speed buttons.
 * onCreate saves the path as a recent play and builds the LibVLC and MediaPlayer; onStart attaches
 * the surfaces, starts playback, and schedules the first progress tick and the overlay build;
 * onStop stops and detaches; onDestroy releases. Sizing starts from the vout's onNewVideoLayout
 * callback and from frame layout changes, both ending in updateVideoLayout, which hands off to
 * applyAspectRatio while the video size is unknown. A main-looper Handler runs two messages:
 * MSG_PROGRESS refreshes the bar and time once a second and closes the activity when the remaining
 * time reads zero, and MSG_OVERLAY fades the controls four seconds after the last initOverlay.
 */
package com.dravozo.dravozo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.ViewStubCompat;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.AndroidUtil;

@SuppressWarnings("deprecation")
public class VideoPlayerActivity extends Activity implements View.OnClickListener, IVLCVout.OnNewVideoLayoutListener {
    /**
     * Frame around the video surface; updateVideoLayout sizes it to the display area while the
     * surface inside may be larger, and onStart's listener re-runs the layout when its bounds
     * change.
     */
    private FrameLayout videoSurfaceFrame = null;
    private SurfaceView videoSurface = null;//视频播放的SurfaceView
    /**
     * Every use is guarded by a null check, so video layout works whether or not a subtitle
     * surface is set.
     */
    private SurfaceView subtitlesSurface = null;//字幕的SurfaceView

    /**
     * Carries the coalesced layout updates, the delayed overlay build and the delayed finish; the
     * MSG_ codes travel on messageHandler instead.
     */
    private final Handler handler = new Handler();
    /**
     * Built once in onStart, then removed and cleared in onStop, so each start registers one
     * listener on the frame.
     */
    private View.OnLayoutChangeListener layoutChangeListener = null;

    private LibVLC libVlc = null;
    private MediaPlayer mediaPlayer = null;

    /**
     * Buffer size, visible size and sample aspect ratio as last reported by onNewVideoLayout; all
     * zero until the first report, which updateVideoLayout treats as unknown size.
     */
    private int videoHeight = 0;
    private int videoWidth = 0;
    private int visibleHeight = 0;
    private int visibleWidth = 0;
    private int sarNum = 0;
    private int sarDen = 0;

    /**
     * Read from the "filepath" Intent extra in onCreate and opened again on every onStart.
     */
    private String mediaPath;
    //speed values
    private int playbackSpeed = 100;//Normal 100, 0.05 increments

    //定义变量控制播放器控制条
    private View progressOverlay;//控制条
    private View overlayButtons;//控制条中间按钮
    private SeekBar seekBar;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while set, the progress tick does
     * not reschedule itself, so it won't move the bar under the user's finger.
     */
    private boolean userSeeking;
    private TextView lengthText;//当前播放的文件总长度
    private TextView timeText;//播放进度所在的时间点
    private ImageView playButton;
    private View speedHud;

    //speed values
    private ImageView speedPlusButton;//加速加号
    private ImageView speedMinusButton;//加速减号
    private TextView speedText;//当前速度

    /**
     * Scaling mode read by applyAspectRatio and updateVideoLayout: 0 source ratio, 1 fill, 2
     * stretch to window, 3 16:9, 4 4:3, 5 one-to-one. Being static, it is shared by every instance
     * of the activity.
     */
    private static int aspectMode= 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_activity);

        Intent intent = getIntent();
        // getExtras() is dereferenced directly, so the launching Intent must carry extras.
        mediaPath = intent.getExtras().getString("filepath");
        RecentPlayPrefs.saveRecord(this,mediaPath);//记录该条播放记录
        DebugLog.debug("VideoPlayerActivity", "Playing back " + mediaPath);

        ArrayList<String> args = new ArrayList<>();
        // Verbose libVLC logging option.
        args.add("-vvv");
        libVlc = new LibVLC(this, args);
        mediaPlayer = new MediaPlayer(libVlc);

        videoSurfaceFrame = findViewById(R.id.video_surface_frame);
        videoSurface = findViewById(R.id.surface);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();//释放资源
        libVlc.release();
        // Drops pending progress ticks, overlay fade-outs, the overlay build and layout updates so
        // none run after the player is released.
        messageHandler.removeCallbacksAndMessages(null);
        handler.removeCallbacksAndMessages(null);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onStart() {
        super.onStart();
        IVLCVout vlcVout = mediaPlayer.getVLCVout();
        vlcVout.setVideoView(videoSurface);//设置视频播放的SurfaceView
        if (subtitlesSurface != null) {
            vlcVout.setSubtitlesView(subtitlesSurface);
        }
        // Registering this as the layout listener makes the vout call onNewVideoLayout when the
        // video size becomes known or changes.
        vlcVout.attachViews(this);

        Media media = new Media(libVlc, mediaPath);
        mediaPlayer.setMedia(media);
        media.release();
        mediaPlayer.play();//播放

        if (layoutChangeListener == null) {
            layoutChangeListener = new View.OnLayoutChangeListener() {
                private final Runnable updateRunnable = new Runnable() {
                    @Override
                    public void run() {
                        updateVideoLayout();
                    }
                };
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Only real bound changes schedule work; removing and then posting the same
                    // Runnable collapses several changes in one layout pass into a single
                    // updateVideoLayout call.
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        handler.removeCallbacks(updateRunnable);
                        handler.post(updateRunnable);
                    }
                }
            };
        }
        videoSurfaceFrame.addOnLayoutChangeListener(layoutChangeListener);
        // populate the time text
        messageHandler.removeMessages(MSG_PROGRESS);
        messageHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 1500);
        // populate the player gui
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                initOverlay();
            }

        }, 1000);

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onStop() {
        super.onStop();
        // Cleared so the next onStart builds and registers a fresh listener.
        if (layoutChangeListener != null) {
            videoSurfaceFrame.removeOnLayoutChangeListener(layoutChangeListener);
            layoutChangeListener = null;
        }
        mediaPlayer.stop();
        mediaPlayer.getVLCVout().detachViews();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        // Stores the vout's report and lays out at once; later layout-change passes read the same
        // fields.
        videoWidth = width;
        videoHeight = height;
        this.visibleWidth = visibleWidth;
        this.visibleHeight = visibleHeight;
        this.sarNum = sarNum;
        this.sarDen = sarDen;
        updateVideoLayout();
    }
    private void applyAspectRatio(int screenWidth, int screenHeight) {
        // Called only while the video size is unknown, so libVLC does the scaling itself through
        // setScale and setAspectRatio instead of View sizes.
        switch (aspectMode) {
            case 0:
                // Use original aspect ratio
                mediaPlayer.setAspectRatio(null);
                mediaPlayer.setScale(0);
                break;
            // Modes 1 and 2 share the track lookup below; with no current video track nothing is
            // changed.
            case 1:
                // Fill screen
            case 2:
                // Fit horizontal and vertical
                Media.VideoTrack vtrack = mediaPlayer.getCurrentVideoTrack();
                if (vtrack == null)
                    break;
                // A track turned a quarter turn shows its height across the screen, so its width
                // and height are swapped before use.
                final boolean videoSwapped = vtrack.orientation == Media.VideoTrack.Orientation.LeftBottom
                        || vtrack.orientation == Media.VideoTrack.Orientation.RightTop;
                if (aspectMode == 1) {
                    // Fill screen
                    int videoWidth = vtrack.width;
                    int videoHeight = vtrack.height;
                    if (videoSwapped) {
                        int swap = videoWidth;
                        videoWidth = videoHeight;
                        videoHeight = swap;
                    }
                    // Non-square pixels change the width: 720 wide with SAR 16:15 becomes 768.
                    if (vtrack.sarNum != vtrack.sarDen)
                        videoWidth = videoWidth * vtrack.sarNum / vtrack.sarDen;

                    float ar = videoWidth / (float) videoHeight;
                    float dar = screenWidth / (float) screenHeight;

                    float scale;
                    // Scales by whichever axis makes the video cover the screen: 1280x720 on a
                    // 1080x1920 screen gives ar 1.78 above dar 0.56, so scale = 1920/720 ≈ 2.67
                    // and the width overflows.
                    if (dar >= ar)
                        scale = screenWidth / (float) videoWidth; /* horizontal */
                    else
                        scale = screenHeight / (float) videoHeight; /* vertical */
                    mediaPlayer.setScale(scale);
                    mediaPlayer.setAspectRatio(null);
                } else {
                    // Fit horizontal & vertical
                    mediaPlayer.setScale(0);
                    // Forces the video ratio to the screen's own ratio, with the terms swapped for
                    // rotated tracks, so the picture stretches across both axes.
                    if (!videoSwapped)
                        mediaPlayer.setAspectRatio(Integer.toString(screenWidth) + ":" + screenHeight);
                    else
                        mediaPlayer.setAspectRatio(Integer.toString(screenHeight) + ":" + screenWidth);
                }
                break;
            case 3:
                mediaPlayer.setAspectRatio("16:9");
                mediaPlayer.setScale(0);
                break;
            case 4:
                mediaPlayer.setAspectRatio("4:3");
                mediaPlayer.setScale(0);
                break;
            case 5:
                mediaPlayer.setAspectRatio(null);
                // Scale 1 draws one video pixel per screen pixel.
                mediaPlayer.setScale(1);
                break;
        }
    }
    private void updateVideoLayout() {
        int screenWidth = getWindow().getDecorView().getWidth();
        int screenHeight = getWindow().getDecorView().getHeight();

        // The decor view has no size before its first layout pass; the product is zero if either
        // side is.
        if (screenWidth * screenHeight == 0) {
            DebugLog.error("VideoPlayerActivity","Invalid surface size");
            return;
        }

        // Tells the vout the size of the window it renders into.
        mediaPlayer.getVLCVout().setWindowSize(screenWidth, screenHeight);

        ViewGroup.LayoutParams lp = videoSurface.getLayoutParams();
        // Fields still zero mean onNewVideoLayout has not reported yet.
        if (videoWidth * videoHeight == 0) {
            /* Video size unknown: the placement of the video is left to the MediaPlayer API */
            lp.width  = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoSurface.setLayoutParams(lp);
            lp = videoSurfaceFrame.getLayoutParams();
            lp.width  = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoSurfaceFrame.setLayoutParams(lp);
            applyAspectRatio(screenWidth, screenHeight);
            return;
        }

        // Surfaces still at MATCH_PARENT from the unknown-size branch: libVLC's own scaling is
        // reset so it is not applied on top of the View sizing below.
        if (lp.width == lp.height && lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            /* We handle the placement of the video using Android View LayoutParams */
            mediaPlayer.setAspectRatio(null);
            mediaPlayer.setScale(0);
        }
        double displayWidth = screenWidth, displayHeight = screenHeight;

        final boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // The decor size can lag a rotation; when its shape disagrees with the configured
        // orientation the axes are swapped, so 1920x1080 reported while portrait becomes
        // 1080x1920.
        if (screenWidth > screenHeight && isPortrait || screenWidth < screenHeight && !isPortrait) {
            displayWidth = screenHeight;
            displayHeight = screenWidth;
        }

        // compute the aspect ratio
        double aspectRatio, visibleWidth;
        // Equal terms mean square pixels; otherwise the visible width is SAR-corrected, so 720x576
        // at 16:15 gives 768/576 = 1.33.
        if (sarDen == sarNum) {
            /* No indication about the density, assuming 1:1 */
            visibleWidth = this.visibleWidth;
            aspectRatio = (double)this.visibleWidth / (double)this.visibleHeight;
        } else {
            /* Use the specified aspect ratio */
            visibleWidth = (double)this.visibleWidth * (double)sarNum / sarDen;
            aspectRatio = visibleWidth / this.visibleHeight;
        }

        // compute the display aspect ratio
        double displayAspectRatio = displayWidth / displayHeight;
        // Mode 0 letterboxes: 640x480 (1.33) in a 1920x1080 window (1.78) keeps height 1080 and
        // narrows width to 1440. Mode 1 grows the other axis instead: width stays 1920 and height
        // becomes 1440. Mode 2 has no case, so the display keeps the full window size.
        switch (aspectMode) {
            case 0:
                if (displayAspectRatio < aspectRatio)
                    displayHeight = displayWidth / aspectRatio;
                else
                    displayWidth = displayHeight * aspectRatio;
                break;
            case 1:
                // change display aspectRatio
                if (displayAspectRatio >= aspectRatio)
                    displayHeight = displayWidth / aspectRatio;
                else
                    displayWidth = displayHeight * aspectRatio;
                break;
            case 3:
                // change display aspectRatio to 16:9
                aspectRatio = 16.0 / 9.0;
                if (displayAspectRatio < aspectRatio)
                    displayHeight = displayWidth / aspectRatio;
                else
                    displayWidth = displayHeight * aspectRatio;
                break;
            case 4:
                // change display aspectRatio to 4:3
                aspectRatio = 4.0 / 3.0;
                if (displayAspectRatio < aspectRatio)
                    displayHeight = displayWidth / aspectRatio;
                else
                    displayWidth = displayHeight * aspectRatio;
                break;
            case 5:
                // Force 100% display scale
                displayHeight = this.visibleHeight;
                displayWidth = visibleWidth;
                break;
        }

        // set video size
        lp.width  = (int) Math.ceil(videoWidth * displayWidth / this.visibleWidth);
        lp.height = (int) Math.ceil(videoHeight * displayHeight / this.visibleHeight);
        videoSurface.setLayoutParams(lp);
        if (subtitlesSurface != null) {
            subtitlesSurface.setLayoutParams(lp);
        }

        // set frame size (crop if necessary)
        lp = videoSurfaceFrame.getLayoutParams();
        // The frame takes the display area, so in that example the 8 padding rows fall outside it;
        // in mode 1 the frame can be larger than the window.
        lp.width = (int) Math.floor(displayWidth);
        lp.height = (int) Math.floor(displayHeight);
        videoSurfaceFrame.setLayoutParams(lp);

        videoSurface.invalidate();
        if (subtitlesSurface != null) {
            subtitlesSurface.invalidate();
        }

        DebugLog.info("VideoPlayerActivity","onNewVideoLayout mVideoWidth:"+videoWidth
                +" mVideoHeight:"+videoHeight+" mVideoVisibleWidth:"+this.visibleWidth
                +" mVideoVisibleHeight:"+this.visibleHeight+" mVideoSarNum:"+sarNum
                +" mVideoSarDen:"+sarDen);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        // Any finger down shows the controls and restarts their hide timer; the event still goes
        // to the default handler.
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                initOverlay();
            }
        }
        return super.onTouchEvent(event);
    }

    // Movie Player functions
    private int updateProgress() {
        // Returns the position in ms: 0 without a player and -1 while the length is 0. Both values
        // are cast to int, so lengths up to about 24.8 days fit the bar.
        int time;
        if (mediaPlayer == null) {
            time = 0;
        } else {
            time = (int)mediaPlayer.getTime();
            int length = (int)mediaPlayer.getLength();

            if (length == 0) {
                time = -1;
            } else {

                if (seekBar != null) {
                    seekBar.setMax(length);
                    seekBar.setProgress(time);
                }

                if (time >= 0 && timeText != null)
                    timeText.setText(TimeFormatter.formatTime(time, false));
                if (length >= 0 && lengthText != null)
                    lengthText.setText(length > 0 ? "-\u00A0"+TimeFormatter.formatTime(length - time,false) : TimeFormatter.formatTime(length,false));
            }
        }
        return time;
    }

    private boolean isProgressUpdateEnabled() {
        return !userSeeking && mediaPlayer !=null;
    }

    /**
     * Bound to the main looper so both messages touch views on the UI thread; while mediaPlayer is
     * null, messages are consumed with no effect.
     */
    private final Handler messageHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (mediaPlayer != null) {
                switch (msg.what){
                    case MSG_PROGRESS:
                        int pos = updateProgress();
                        // The next tick lands on the next whole second of media time: pos 12340
                        // waits 660 ms; pos -1 gives -1 % 1000 = -1, so 1001 ms.
                        if (isProgressUpdateEnabled()) {
                            Message message = messageHandler.obtainMessage(MSG_PROGRESS);
                            messageHandler.sendMessageDelayed(message, 1000 - (pos % 1000));
                        }
                        // When the length text equals minus, no-break space and "0:00", the
                        // activity closes half a second later; this compares against the exact
                        // text updateProgress writes.
                        if(lengthText != null && lengthText.getText().toString().equals("-\u00A00:00")) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },500);
                        }
                        break;
                    case MSG_OVERLAY:
                        // Only initOverlay sends MSG_OVERLAY; each control fades and then turns
                        // INVISIBLE, keeping its layout space.
                        progressOverlay.startAnimation(AnimationUtils.loadAnimation(VideoPlayerActivity.this, android.R.anim.fade_out));
                        progressOverlay.setVisibility(View.INVISIBLE);
                        speedHud.startAnimation(AnimationUtils.loadAnimation(VideoPlayerActivity.this, android.R.anim.fade_out));
                        speedHud.setVisibility(View.INVISIBLE);
                        if (overlayButtons != null) {
                            overlayButtons.startAnimation(AnimationUtils.loadAnimation(VideoPlayerActivity.this, android.R.anim.fade_out));
                            overlayButtons.setVisibility(View.INVISIBLE);
                        }
                        if (timeText != null) {
                            timeText.startAnimation(AnimationUtils.loadAnimation(VideoPlayerActivity.this, android.R.anim.fade_out));
                            timeText.setVisibility(View.INVISIBLE);
                        }
                        if (lengthText != null) {
                            lengthText.startAnimation(AnimationUtils.loadAnimation(VideoPlayerActivity.this, android.R.anim.fade_out));
                            lengthText.setVisibility(View.INVISIBLE);
                        }
                        if (playButton != null) {
                            playButton.startAnimation(AnimationUtils.loadAnimation(VideoPlayerActivity.this, android.R.anim.fade_out));
                            playButton.setVisibility(View.INVISIBLE);
                        }
                        if (seekBar != null) {
                            seekBar.startAnimation(AnimationUtils.loadAnimation(VideoPlayerActivity.this, android.R.anim.fade_out));
                            seekBar.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
            }
            return true;
        }
    });

    /**
     * Message codes for messageHandler: MSG_PROGRESS drives the once-a-second refresh, MSG_OVERLAY
     * hides the controls.
     */
    private static final int MSG_PROGRESS = 2;
    private static final int MSG_OVERLAY = 1;

    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek; setProgress from updateProgress reports fromUser false, so it
            // does not loop back into seekTo.
            if (!isFinishing() && fromUser && mediaPlayer.isSeekable()) {
                seekTo(progress);
                updateProgress();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            userSeeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            userSeeking = false;
            messageHandler.removeMessages(MSG_PROGRESS);
            // Restarts ticks shortly after release, since the chain stopped rescheduling while
            // userSeeking was set.
            messageHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 50);
        }
    };

    private void initOverlay() {
        DebugLog.verbose("VideoPlayerActivity", "initOverlay");
        // A ViewStub leaves the hierarchy once inflated, so this lookup finds it only on the first
        // call; later calls skip the build and just show the views.
        ViewStubCompat hudStub = findViewById(R.id.player_hud_stub);
        if (hudStub != null) {
            hudStub.inflate();
            progressOverlay = findViewById(R.id.progress_overlay);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressOverlay.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            progressOverlay.setLayoutParams(layoutParams);
            overlayButtons = findViewById(R.id.player_overlay_buttons);
            timeText = findViewById(R.id.player_overlay_time);
            lengthText = findViewById(R.id.player_overlay_length);
            //ImageView up and add Listener to play/pause onClick
            playButton = findViewById(R.id.player_overlay_play);
            playButton.setOnClickListener(this);
            seekBar = findViewById(R.id.player_overlay_seekbar);
            // Seekability is read once, when the bar is built; media that isn't seekable leaves
            // the bar disabled.
            seekBar.setEnabled(mediaPlayer.isSeekable());
            seekBar.setOnSeekBarChangeListener(seekBarListener);

            updateOverlayButtonsLayout();
            updateProgress();
        }
        ViewStubCompat speedHudStub = findViewById(R.id.speed_hud_stub);
        if (speedHudStub != null) {
            speedHudStub.inflate();

            speedHud = findViewById(R.id.ll_speed_hud);
            speedMinusButton = findViewById(R.id.iv_minus);
            speedPlusButton = findViewById(R.id.iv_plus);
            speedText = findViewById(R.id.tv_speed);

            // populate the playback speed value
            speedText.setText(TimeFormatter.formatSpeed(playbackSpeed));

            speedMinusButton.setOnClickListener(this);
            speedPlusButton.setOnClickListener(this);
        }
        if (overlayButtons != null){
            overlayButtons.setVisibility(View.VISIBLE);
        }
        if (timeText != null) {
            timeText.setVisibility(View.VISIBLE);
        }
        if (lengthText != null) {
            lengthText.setVisibility(View.VISIBLE);
        }
        if (playButton != null) {
            playButton.setVisibility(View.VISIBLE);
        }
        if (seekBar != null)
            seekBar.setVisibility(View.VISIBLE);
        if (progressOverlay != null) {
            progressOverlay.bringToFront();
            progressOverlay.setVisibility(View.VISIBLE);
        }
        if (speedHud != null) {
            speedHud.bringToFront();
            speedHud.setVisibility(View.VISIBLE);
        }

        // Removing first makes each call restart the full 4-second countdown rather than stacking
        // hides.
        messageHandler.removeMessages(MSG_OVERLAY);
        messageHandler.sendEmptyMessageDelayed(MSG_OVERLAY, 4000);
    }

    private void seekTo(long progress) {
        DebugLog.info("VideoPlayerActivity", "seek porogress:" + progress + " getLength:" + mediaPlayer.getLength());
        // With a known length the ms progress becomes a 0..1 fraction, so 30000 of 120000 gives
        // 0.25; otherwise it is used as an absolute time.
        if (mediaPlayer.getLength() > 0) {
            mediaPlayer.setPosition((float)((double) progress / mediaPlayer.getLength()));
            DebugLog.info("VideoPlayerActivity", "seek setPosition:" + (float)((double) progress / mediaPlayer.getLength()));
        } else {
            mediaPlayer.setTime(progress);
            DebugLog.info("VideoPlayerActivity", "seek setTime:" + progress);
        }
    }

    @SuppressWarnings("deprecation")
    public void updateOverlayButtonsLayout() {
        if (overlayButtons != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) overlayButtons.getLayoutParams();
            // 100 matches none of the fixed codes, so this takes computeOrientation's auto branch,
            // based on the current rotation.
            int screenOrientation = computeOrientation(100);
            boolean isPortrait = screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                    screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;

            // Portrait stacks the buttons under the length text, and passing 0 as the anchor
            // clears the side rules; landscape puts them under the seek bar, between the time and
            // length labels.
            if (isPortrait) {
                layoutParams.addRule(RelativeLayout.BELOW, R.id.player_overlay_length);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, 0);
                layoutParams.addRule(RelativeLayout.LEFT_OF, 0);
            } else {
                layoutParams.addRule(RelativeLayout.BELOW, R.id.player_overlay_seekbar);
                layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.player_overlay_time);
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.player_overlay_length);
            }

            overlayButtons.setLayoutParams(layoutParams);
        }
    }

    /**
     * Maps an orientation mode to an ActivityInfo screen orientation.
     *
     * @param screenOrientation 99 sensor, 101 landscape, 102 portrait, anything else auto
     * @return the matching screen orientation
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private int computeOrientation(int screenOrientation) {
        final int orientation;
        switch (screenOrientation) {
            /* force landscape */
            case 101:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            /* force portrait */
            case 102:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            /* use sensor */
            case 99:
                orientation = AndroidUtil.isJellyBeanMR2OrLater()
                        ? ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                        : ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
            default:
                /* auto */
                final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                final Display display = windowManager.getDefaultDisplay();
                final int rotation = getDisplayRotation();
                // the device is naturally wide if it is wide at rotation 0/180 or tall at 90/270
                boolean naturallyWide = display.getWidth() > display.getHeight();
                // Quarter-turn rotations swap the current width and height, so the flip recovers
                // the natural shape: a tall phone at ROTATION_90 reports 1920x1080 and is marked
                // not naturally wide.
                if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
                    naturallyWide = !naturallyWide;
                int defaultScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                // Maps the rotation against the natural shape: a tall device is PORTRAIT at
                // ROTATION_0 and REVERSE_LANDSCAPE at ROTATION_270, while ROTATION_90 keeps the
                // LANDSCAPE default.
                if (naturallyWide) {
                    switch (rotation) {
                        case Surface.ROTATION_90:
                            defaultScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            break;
                        case Surface.ROTATION_180:
                            defaultScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                            break;
                        case Surface.ROTATION_270:
                            defaultScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                            break;
                        default:
                    }
                } else {
                    switch (rotation) {
                        case Surface.ROTATION_0:
                            defaultScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            break;
                        case Surface.ROTATION_180:
                            defaultScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                            break;
                        case Surface.ROTATION_270:
                            defaultScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                            break;
                        default:
                    }
                }
                orientation = defaultScreenOrientation;
                break;
        }
        return orientation;
    }

    //Reads the display rotation via reflection, 0 on failure
    private int getDisplayRotation() {
        final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        final Display display = windowManager.getDefaultDisplay();
        try {
            // A missing method, a failed invoke or a result that isn't an Integer all land in the
            // catch.
            Method getRotationMethod = display.getClass().getDeclaredMethod("getRotation");
            return (int) getRotationMethod.invoke(display);
        } catch (Exception ignore) {}
        return Surface.ROTATION_0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.player_overlay_play:
                togglePlayPause();
                break;
            case R.id.iv_plus:
                // After the rate changes, initOverlay shows the speed value and restarts the hide
                // timer.
                changeSpeed(0.05f);
                initOverlay();

                DebugLog.debug("VideoPlayerActivity", "iv_plus  mSpeed:"+playbackSpeed+" ^ "+Float.toString(playbackSpeed));
                break;
            case R.id.iv_minus:
                changeSpeed(-0.05f);
                initOverlay();

                DebugLog.debug("VideoPlayerActivity", "iv_minus mSpeed:"+playbackSpeed+" ^ "+Float.toString(playbackSpeed));
                break;
        }
    }

    private void togglePlayPause() {
        if (mediaPlayer != null) {
            // Playing pauses and shows the play icon; otherwise playback resumes, one progress
            // tick is queued 50 ms out in place of any pending one, and the pause icon shows.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playButton.setImageResource(android.R.drawable.ic_media_play);
            } else {
                mediaPlayer.play();
                messageHandler.removeMessages(MSG_PROGRESS);
                messageHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 50);
                playButton.setImageResource(android.R.drawable.ic_media_pause);
            }
            playButton.requestFocus();
        }
    }

    private void changeSpeed(float delta) {
        // Rounding to hundredths keeps repeated 0.05 steps from piling up float error: 1.0 + 0.05
        // gives 1.05.
        float rate = mediaPlayer.getRate()+delta;
        rate = Math.round(rate*100)/100.0f;
        // A step that would leave 0.25–4.0 is dropped, leaving the rate, playbackSpeed and the
        // label unchanged; from 1.0 that allows 15 steps down and 60 up.
        if (rate >= 0.25f && rate <= 4.0f) {
            // playbackSpeed moves 5 per step, from 100 to 105, and is what the label shows; it is
            // not read back from the player.
            playbackSpeed = (int)(playbackSpeed + 100*delta);
            mediaPlayer.setRate(rate);
            if (speedText != null) {
                speedText.setText(TimeFormatter.formatSpeed(playbackSpeed));
            }
        }
    }
}

/*
 * Lists the device's videos from the media store in a RecyclerView, one row per video. onCreate
 * builds the list and its VideoThumbnailAdapter first, then either loads at once when the read
 * permission is already held or asks for it; in that case onRequestPermissionsResult starts the
 * same load once the user grants it. loadVideos reads name, path and duration of every video into
 * VideoItems and hands the whole list to the adapter. Both load paths need the adapter, so it must
 * be set before either runs.
 */
package com.dravozo.dravozo;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The launcher: lists the device's videos from the media store, one row each.
 */
public class MainActivity extends Activity {
    /**
     * Any value works as long as onRequestPermissionsResult compares against it; results carrying
     * another code are ignored.
     */
    private static final int REQUEST_READ_VIDEOS = 1;
    // The platform's read permission for videos: the media one from Android 13 (SDK 33) on.
    private static final String READ_VIDEOS = Build.VERSION.SDK_INT >= 33
            ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * Created in onCreate before any load, so loadVideos can rely on it being non-null.
     */
    private VideoThumbnailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        RecyclerView videoList = findViewById(R.id.video_list);
        videoList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VideoThumbnailAdapter(this);
        videoList.setAdapter(adapter);

        // When the permission is already held the list fills during onCreate; otherwise it stays
        // empty until the user answers the request.
        if (ContextCompat.checkSelfPermission(this, READ_VIDEOS) == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{READ_VIDEOS}, REQUEST_READ_VIDEOS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read because one permission is asked for. An empty result array
        // from an interrupted request, or a denial, leaves the list empty and asks nothing again.
        if (requestCode == REQUEST_READ_VIDEOS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        }
    }

    private void loadVideos() {
        ArrayList<VideoItem> videoItems = new ArrayList<>();
        // The projection order fixes the indexes 0, 1 and 2 read below. With no selection and no
        // sort order, every video comes back in the provider's own order.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DURATION}, null, null, null);
        // A null cursor skips the loop, so the adapter still gets an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                videoItems.add(new VideoItem(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
            }
            cursor.close();
        }
        // Each load replaces the adapter's whole list, which is why the full-change notification
        // follows.
        adapter.setItems(videoItems);
        adapter.notifyDataSetChanged();
    }
}

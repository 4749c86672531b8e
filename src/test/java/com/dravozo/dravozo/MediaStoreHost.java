/*
 * A Robolectric ContentProvider registered under the media store's authority, so that
 * MainActivity's query on the video URI reaches it. install registers it and returns the instance;
 * addVideo appends one row of name, path and duration; query returns every stored row in insertion
 * order and ignores the URI, selection and sort order. Writes do nothing and report no rows
 * changed.
 */
package com.dravozo.dravozo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;

/**
 * The host's media store, as a device's media scanner fills it: it answers queries with the
 * videos added, in the columns asked for.
 */
public class MediaStoreHost extends ContentProvider {
    /**
     * Shared by addVideo and query. A query sees whatever rows exist when it is made, so videos
     * must be added before the activity loads.
     */
    private final ArrayList<ContentValues> videos = new ArrayList<>();

    public static MediaStoreHost install() {
        // Must run before the activity queries, and the returned instance is the one tests add
        // videos to.
        return Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
    }

    public void addVideo(String displayName, String path, long durationMillis) {
        ContentValues video = new ContentValues();
        video.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
        video.put(MediaStore.Video.Media.DATA, path);
        video.put(MediaStore.Video.Media.DURATION, durationMillis);
        videos.add(video);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Columns come out in the projection's order, so the caller's column indexes line up with
        // it.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues video : videos) {
            Object[] row = new Object[projection.length];
            // A column that addVideo never stored, such as an ID, comes out as null in that cell.
            for (int i = 0; i < projection.length; i++) row[i] = video.get(projection[i]);
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Returning true tells the framework the provider loaded.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

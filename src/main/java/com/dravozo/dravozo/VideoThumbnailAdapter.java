package com.dravozo.dravozo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Adapter that shows one row per VideoItem and fills each thumbnail on a background thread, keyed
 * by file path.
 */
public class VideoThumbnailAdapter extends RecyclerView.Adapter<VideoThumbnailAdapter.VideoViewHolder> {
    /**
     * Static, so thumbnails and in-flight loads are shared by every adapter instance and outlive
     * any one list.
     */
    private static HashMap<String, Bitmap> thumbnailCache = new HashMap<>();
    /**
     * Paths with a load running; read and written on the main thread only.
     */
    private static HashSet<String> loadingPaths = new HashSet<String>();
    /**
     * Worker results are posted here so views and the cache are touched on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private Bitmap noImageBitmap;
    private ArrayList<VideoItem> items = new ArrayList<>();

    public VideoThumbnailAdapter(Context context) {
        this.context = context;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes the placeholder at half width and height, a quarter of the pixels.
        options.inSampleSize=2;
        noImageBitmap =  BitmapFactory.decodeResource(this.context.getResources(), R.drawable.noimage,options);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.text_row_item, viewGroup, false);

        return new VideoViewHolder(context,view, items);
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder viewHolder, final int position) {
        // Get element from your dataset at this position and replace the contents of the view
        // with that element
        DebugLog.debug("CustomAdapter", "Element " + position + " set.");
        // A recycled holder may still show an older row's image, so it is reset to the loading
        // drawable first.
        viewHolder.getThumbnailView().setImageResource(R.drawable.loading);
        // The tag records which path this view is meant to show; late results check it before
        // drawing.
        viewHolder.getThumbnailView().setTag(items.get(position).path);
        // A miss starts a load unless one for the same path is already running; that earlier load
        // draws only into its own holder, so this view keeps the loading image until the row is
        // bound again. The load and its result use the path read here, even if setItems replaces
        // the list meanwhile.
        final String path = items.get(position).path;
        if (thumbnailCache.get(items.get(position).path) == null) {
            if (loadingPaths.contains(items.get(position).path))
                ;
            // The path is added before the worker starts, so a second quick bind finds it.
            else if (loadingPaths.add(path)) new Thread(new Runnable() {
                public void run() {

                    final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path,
                            MediaStore.Images.Thumbnails.MINI_KIND);
                    // Scales and crops the frame to 240x180; a null frame yields a null result,
                    // which is handled below.
                    final Bitmap bm = ThumbnailUtils.extractThumbnail(bitmap, 240, 180);

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A failed extraction caches the placeholder, so the same path is not
                            // retried.
                            if (bm == null) {
                                // Draws only if the view has not since been rebound to another
                                // path.
                                if (viewHolder.getThumbnailView().getTag().equals(path)) {
                                    viewHolder.getThumbnailView().setImageResource(R.drawable.noimage);

                                }
                                // The placeholder is stored under this path.
                                thumbnailCache.put(path, noImageBitmap);

                            } else {
                                if (viewHolder.getThumbnailView().getTag().equals(path)) {
                                    viewHolder.getThumbnailView().setImageBitmap(bm);
                                }
                                thumbnailCache.put(path, bm);
                            }
                            // Cleared after the cache is filled, so a new bind then finds the
                            // cached bitmap.
                            loadingPaths.remove(path);
                        }
                    });
                }
            }).start();
        } else if (thumbnailCache.get(items.get(position).path) == null) {
            if (viewHolder.getThumbnailView().getTag().equals(items.get(position).path)) {
                viewHolder.getThumbnailView().setImageBitmap(noImageBitmap);
            }
        } else {
            if (viewHolder.getThumbnailView().getTag().equals(items.get(position).path)) {
                viewHolder.getThumbnailView().setImageBitmap(thumbnailCache.get(items.get(position).path));
            }
        }
        // Title and duration are set synchronously on every bind, whatever the thumbnail state.
        viewHolder.getTitleView().setText(items.get(position).displayName);
        viewHolder.getDurationView().setText(DurationFormatter.format(items.get(position).duration));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies into the list the holders share, so click handlers see the new contents; does not
     * notify the view of the change.
     */
    public void setItems(ArrayList<VideoItem> videoItems) {
        items.clear();
        items.addAll(videoItems);
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView durationView;
        private final ImageView thumbnailView;
        private final Context context;
        /**
         * The same list object as the adapter's, not a copy.
         */
        private ArrayList<VideoItem> items = new ArrayList<>();


        public VideoViewHolder(Context context, View v, ArrayList<VideoItem> data) {
            super(v);
            // Define click listener for the ViewHolder's View.
            this.context = context;

            items = data;

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() is -1 while a layout is pending; such a tap is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    DebugLog.debug("CustomAdapter", "Element " + getAdapterPosition() + " clicked.");
                    Intent intent = new Intent(VideoViewHolder.this.context, VideoPlayerActivity.class);
                    // The player receives the file path under the "filepath" extra.
                    intent.putExtra("filepath", items.get(getAdapterPosition()).path);
                    VideoViewHolder.this.context.startActivity(intent);
                }
            });
            titleView = v.findViewById(R.id.textView);
            durationView = v.findViewById(R.id.tv_duration);
            thumbnailView = v.findViewById(R.id.iv_thumbnail);

        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getDurationView() {
            return durationView;
        }

        public ImageView getThumbnailView() {
            return thumbnailView;
        }
    }
}

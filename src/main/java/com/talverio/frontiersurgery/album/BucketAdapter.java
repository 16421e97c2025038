/*
 * Feeds a list of album buckets to a list view. Each row shows the bucket's name, its image count
 * and a thumbnail taken from the bucket's first image, and the check mark is always hidden. Rows
 * are recycled through a view holder kept in the view's tag. Thumbnails load through ImageLoader,
 * which hands each result to one shared BucketImageCallback; that callback applies the bitmap only
 * if the image view still expects that URL.
 */
package com.talverio.frontiersurgery.album;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talverio.frontiersurgery.R;

import java.util.List;

// Adapter of item: bucket

public class BucketAdapter extends BaseAdapter {

    final String tag = getClass().getSimpleName();

    Activity activity;
    List items;
    ImageLoader imageLoader;

    /**
     * One callback instance serves every row. It decides whether a loaded bitmap still belongs to
     * a row by comparing the URL against the image view's tag.
     */
    ImageCallback callback = new BucketImageCallback(this);

    public BucketAdapter(Activity activity, List buckets) {
        this.activity = activity;
        this.items = buckets;
        this.imageLoader = new ImageLoader();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the view shows zero rows.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        BucketViewHolder holder;
        // A row is inflated only when no recycled view is offered. Otherwise the holder saved in
        // the tag is reused, which skips the findViewById lookups.
        if (view == null) {
            holder = new BucketViewHolder(this);
            view = View.inflate(this.activity, R.layout.item_image_bucket, null);
            holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            holder.checkMark = (ImageView) view.findViewById(R.id.check_mark);
            holder.bucketName = (TextView) view.findViewById(R.id.bucket_name);
            holder.imageCount = (TextView) view.findViewById(R.id.image_count);
            view.setTag(holder);
        } else {
            holder = (BucketViewHolder) view.getTag();
        }

        BucketItem item = (BucketItem) this.items.get(i);
        holder.imageCount.setText(item.count + "");
        holder.bucketName.setText(item.name);
        holder.checkMark.setVisibility(View.GONE);

        // display thumbnail
        if (item.imageItems != null && item.imageItems.size() > 0) {
            // use first item for thumbnail
            String path = ((ImageItem) item.imageItems.get(0)).path;
            String imageUrl = ((ImageItem) item.imageItems.get(0)).url;
            // The tag is set before the load starts. If this view is recycled for another bucket
            // before the bitmap arrives, the callback sees a different URL and drops the stale
            // image.
            holder.thumbnail.setTag(imageUrl);
            imageLoader.display(holder.thumbnail, path, imageUrl, callback);
        } else {
            // Clearing the bitmap keeps a recycled row from showing the previous bucket's
            // thumbnail.
            holder.thumbnail.setImageBitmap(null);
            Log.e(tag, "no images in bucket " + item.name);
        }

        return view;
    }
}

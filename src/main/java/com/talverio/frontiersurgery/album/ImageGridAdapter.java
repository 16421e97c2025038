/*
 * Backs the image grid. It binds each ImageItem to a recycled cell, starts the thumbnail load,
 * draws the selected state, and attaches a fresh GridCheckClickListener that edits the selection.
 * Selection state is split between the adapter's selectedMap, selectedCount and maxCount and each
 * item's own selected flag, and the listener updates all of them together. handler receives the
 * over-limit message, and selectionListener receives each new count.
 */
package com.talverio.frontiersurgery.album;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talverio.frontiersurgery.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGridAdapter extends BaseAdapter {

    final String tag = getClass().getSimpleName();

    /**
     * Maps each selected URL to itself, so the key set is the list of selected URLs that the done
     * button returns.
     */
    Map selectedMap = new HashMap();
    /**
     * Starts at the number of initial URLs and moves by one per toggle. It is compared with
     * maxCount to decide whether a new selection is allowed.
     */
    int selectedCount;
    int maxCount;
    Activity activity;
    List items;
    private List initialUrls;
    ImageLoader imageLoader;
    Handler handler;

    ImageCallback callback = new GridImageCallback(this);
    SelectionListener selectionListener = null;


    public ImageGridAdapter(Activity activity, List imageItems,
                            Handler handler, int count, List initialUrls) {
        this.activity = activity;
        this.items = imageItems;
        this.imageLoader = new ImageLoader();
        this.handler = handler;
        this.maxCount = count;
        this.initialUrls = initialUrls;
        // initialUrls must not be null. A repeated initial URL still adds to selectedCount but
        // occupies one key: two copies of the same URL give a count of 2 and one map entry.
        this.selectedCount = initialUrls.size();
        for (int i = 0; i < this.selectedCount; ++i)
            selectedMap.put( initialUrls.get(i), initialUrls.get(i) );
    }

    public ImageItem getImageItem(int i) {
        return (ImageItem) this.items.get(i);
    }

    public void setSelectionListener( SelectionListener listener ){
        this.selectionListener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getImageItem(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        GridViewHolder holder;
        if (view == null) {
            holder = new GridViewHolder(this);
            view = View.inflate(this.activity, R.layout.item_image_grid, null);
            holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            holder.checkMark = (ImageView) view.findViewById(R.id.check_mark);
            holder.label = (TextView) view.findViewById(R.id.selected_label);
            view.setTag(holder);
        } else {
            holder = (GridViewHolder) view.getTag();
        }

        ImageItem item = (ImageItem) this.items.get(position);

        // display thumbnail

        holder.thumbnail.setTag(item.url);
        // The URL tag set just above lets GridImageCallback discard a bitmap that arrives after
        // this cell has been rebound to another URL.
        imageLoader.display(holder.thumbnail, item.path, item.url, callback);

        // reset selecting state of current item

        if (item.selected ) {
            // Both branches set the check mark and label explicitly, so a recycled cell does not
            // keep the previous item's look.
            holder.checkMark.setImageResource(R.mipmap.ic_check_selected);
            holder.label.setBackgroundResource(R.drawable.album_label_selected);
        } else{
            holder.checkMark.setImageResource(-1);
            holder.label.setBackgroundColor(Color.TRANSPARENT);
        }


        // A new listener is made on every bind so that it captures this position, item and holder.
        // It replaces the listener from the cell's previous binding.
        holder.thumbnail.setOnClickListener(new GridCheckClickListener(this,position, item, holder));

        return view;
    }

}

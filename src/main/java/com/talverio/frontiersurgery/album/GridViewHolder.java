package com.talverio.frontiersurgery.album;

import android.widget.ImageView;
import android.widget.TextView;

// View Holder for image list (Image Grid Activity)

class GridViewHolder {
    final ImageGridAdapter adapter;
    /**
     * Child views of one grid cell, looked up once and reused whenever the cell is recycled.
     */
    ImageView thumbnail;
    ImageView checkMark;
    TextView label;

    GridViewHolder(ImageGridAdapter adapter){
        this.adapter = adapter;
    }
}

package com.talverio.frontiersurgery.album;

import android.widget.ImageView;
import android.widget.TextView;

// View Holder for bucket list (Image Bucket Activity)

class BucketViewHolder {

    final BucketAdapter adapter;

    /**
     * Child views of one bucket row, looked up once at inflation and reused while the row is
     * recycled.
     */
    ImageView thumbnail;
    ImageView checkMark;
    TextView bucketName;
    TextView imageCount;

    BucketViewHolder(BucketAdapter adapter) {
        this.adapter = adapter;
    }
}

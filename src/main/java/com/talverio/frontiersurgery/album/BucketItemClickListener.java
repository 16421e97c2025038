/*
 * Opens the image grid for the tapped bucket and starts it for a result with request code 10001.
 * It passes the bucket's image list, plus the selection count and URLs this activity itself
 * received, so the grid can continue an existing selection.
 */
package com.talverio.frontiersurgery.album;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class BucketItemClickListener implements AdapterView.OnItemClickListener {

    final ImageBucketActivity activity;

    BucketItemClickListener(ImageBucketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(activity, ImageGridActivity.class);

        // The cast throws ClassCastException unless the bucket's imageItems list is Serializable.
        intent.putExtra("imagelist",
                (Serializable) ((BucketItem) activity.bucketList.get(i)).imageItems);
        // A missing count extra becomes 0.
        intent.putExtra("multi_choose_photo_count", activity.getIntent().getIntExtra("multi_choose_photo_count", 0));
        intent.putStringArrayListExtra("multi_choose_photo_urls",
                activity.getIntent().getStringArrayListExtra("multi_choose_photo_urls"));
        activity.startActivityForResult(intent, 10001);
    }
}

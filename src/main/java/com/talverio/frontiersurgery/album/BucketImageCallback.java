/*
 * Applies a loaded thumbnail to a bucket row only when args[0], the URL the load was for, equals
 * the URL stored in the image view's tag. A null view, a null bitmap or a mismatched URL is only
 * logged under the adapter's tag.
 */
package com.talverio.frontiersurgery.album;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

class BucketImageCallback implements ImageCallback {

    final BucketAdapter adapter;

    BucketImageCallback(BucketAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onImageLoaded(ImageView imageView, Bitmap bmp, Object... args) {
        if (imageView != null && bmp != null) {
            // args[0] must be the URL String; an empty args array throws here.
            String url = (String) args[0];
            if (url != null && url.equals(imageView.getTag())) {
                imageView.setImageBitmap(bmp);
            } else {
                Log.e(adapter.tag, "callback, bmp not match");
            }
        } else {
            Log.e(adapter.tag, "callback, bmp null");
        }
    }
}

/*
 * ImageLoader calls this on the main thread, with the url as the only extra argument.
 */
package com.talverio.frontiersurgery.album;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImageCallback {
    public void onImageLoaded(ImageView imageView, Bitmap bitmap, Object... args);
}

/*
 * Decodes image files into thumbnails on a background pool and delivers each bitmap on the main
 * thread through an ImageCallback. The pool is static, so every ImageLoader instance queues its
 * work on the same two threads.
 */
package com.talverio.frontiersurgery.album;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.talverio.frontiersurgery.util.BitmapUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// The album's thumbnail loader: decodes off the UI thread, answers on it

public class ImageLoader {

    private static final int THUMBNAIL_SIZE = 200;
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void display(final ImageView view, final String path, final String url, final ImageCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapUtil.decodeSampledFile(path, THUMBNAIL_SIZE);
                // Posting to the main-looper handler lets the callback update the ImageView. The
                // url travels with it as the only extra argument.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(view, bitmap, url);
                    }
                });
            }
        });
    }
}

/*
 * Shows a short toast when the grid's selection limit is hit. Message what 0 formats the
 * album_max_photos string with the activity's maxCount, and any other what value is ignored. The
 * handler runs on the looper of the thread that created it.
 */
package com.talverio.frontiersurgery.album;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talverio.frontiersurgery.R;

class MaxPhotoHandler extends Handler {

    final ImageGridActivity activity;

    MaxPhotoHandler(ImageGridActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Toast.makeText(
                        activity,
                        String.format(
                                activity.getResources().getString(R.string.album_max_photos),
                                activity.maxCount), Toast.LENGTH_SHORT).show();
                break;
        }

    }
}

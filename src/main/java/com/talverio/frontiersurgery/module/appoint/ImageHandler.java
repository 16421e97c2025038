/*
 * Turns messages into calls on WriteAppointOrderActivity according to their what code, reading its
 * imageAdapter and imageItems fields directly. Any other code is ignored.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.os.Handler;
import android.os.Message;

class ImageHandler extends Handler {
    final WriteAppointOrderActivity activity;

    ImageHandler(WriteAppointOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // pictures compressed: upload them
                this.activity.uploadImages();
                break;
            case 4003:
                // pictures picked: show them
                this.activity.imageAdapter.setItems(this.activity.imageItems);
                break;
        }
    }
}

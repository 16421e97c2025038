/*
 * Worker thread that passes the picked-images result Intent to the activity's onImagesPicked, so
 * that work runs on this thread instead of the caller's.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.content.Intent;

class BackgroundRunner extends Thread {
    final WriteAppointOrderActivity activity;
    final Intent intent;

    BackgroundRunner(WriteAppointOrderActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        super.run();
        this.activity.onImagesPicked(this.intent);
    }
}

/*
 * Show listener that, on each appearance of the dialog, queues a DismissRunnable ten seconds later
 * on a Handler bound to the current thread's looper.
 */
package com.talverio.frontiersurgery.views;

import android.content.DialogInterface;
import android.os.Handler;

class DialogShowListener implements DialogInterface.OnShowListener{
    final LoadingDialog loadingDialog;

    DialogShowListener(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Handler handler = new Handler();
        handler.postDelayed(new DismissRunnable(this), 1000 * 10);
    }
}

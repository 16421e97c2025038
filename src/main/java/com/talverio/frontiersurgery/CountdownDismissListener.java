/*
 * Runs on every dismissal of the wrapped dialog and, if finishOnDismiss is set, finishes the host
 * activity, first calling setResult when resultCode is not zero.
 */
package com.talverio.frontiersurgery;

import android.app.Activity;
import android.content.DialogInterface;

class CountdownDismissListener implements DialogInterface.OnDismissListener {
    final CountdownDialog dialog;

    CountdownDismissListener(CountdownDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The context is cast to Activity here, a looser need than the BaseActivity cast in
        // CountdownDialog.dismiss.
        if (this.dialog.finishOnDismiss) {
            if (this.dialog.resultCode != 0) {
                ((Activity) this.dialog.context).setResult(this.dialog.resultCode);
            }
            ((Activity) this.dialog.context).finish();
        }
    }
}

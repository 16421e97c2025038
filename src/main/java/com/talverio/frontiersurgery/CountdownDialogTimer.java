/*
 * Timer that closes its CountdownDialog when the countdown ends and ignores every tick.
 */
package com.talverio.frontiersurgery;

import android.os.CountDownTimer;

class CountdownDialogTimer extends CountDownTimer {
    final CountdownDialog dialog;

    CountdownDialogTimer(CountdownDialog dialog,long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
                // Checking isShowing first keeps a dialog that is already closed from going
                // through dismiss again when the timer fires.
                if (dialog.dialog.isShowing()) {
                    dialog.dismiss();
                }
    }
}

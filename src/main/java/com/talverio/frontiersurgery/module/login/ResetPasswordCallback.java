/*
 * Passes a received SMS code to ResetPasswordActivity, filling its code input and cancelling its
 * countdown timer.
 */
package com.talverio.frontiersurgery.module.login;

import com.talverio.frontiersurgery.util2.SmsCodeListener;

class ResetPasswordCallback implements SmsCodeListener {
    final ResetPasswordActivity activity;

    ResetPasswordCallback(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCodeReceived(String code) {
        // Both activity fields must already be set when a code arrives, or these calls fail.
        activity.codeInput.setText(code);
        activity.countDownTimer.cancel();
    }
}

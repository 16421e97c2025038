package com.talverio.frontiersurgery.module.login;

import android.os.CountDownTimer;

/**
 * Countdown for the resend button on the reset-password screen. It works like the register timer
 * but on a different button.
 */
class ResetPasswordCountDownTimer extends CountDownTimer {
    final ResetPasswordActivity activity;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public ResetPasswordCountDownTimer(ResetPasswordActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // This is the only place that makes the resend button clickable again once the countdown
        // has started.
        activity.resendCodeButton.setText("重获验证码");
        activity.resendCodeButton.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.resendCodeButton.setClickable(false);
        // Whole seconds left, rounded down. For example, 4500 ms shows as "4s", and the last tick
        // before finishing can show "0s".
        activity.resendCodeButton.setText("重获验证码" + " (" + millisUntilFinished / 1000 + "s)");
    }
}

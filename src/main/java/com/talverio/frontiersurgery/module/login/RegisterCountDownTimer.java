package com.talverio.frontiersurgery.module.login;

import android.os.CountDownTimer;

/**
 * Countdown for the send-code button on the register screen. The button stays disabled until the
 * countdown ends.
 */
class RegisterCountDownTimer extends CountDownTimer {
    final RegisterActivity activity;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public RegisterCountDownTimer(RegisterActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        // This is the only place that makes the button clickable again after a countdown starts.
        activity.sendCodeButton.setText("重获验证码");
        activity.sendCodeButton.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // This runs on every tick, so the button stays disabled for the whole countdown.
        activity.sendCodeButton.setClickable(false);
        // Integer division drops the remainder. For example, 59999 ms shows as "59s".
        activity.sendCodeButton.setText("重获验证码" + " (" + millisUntilFinished / 1000 + "s)");
    }
}

/*
 * Drives the send-code button while waiting: each tick makes it unclickable and shows the seconds
 * left, and onFinish makes it clickable again with the resend label. ChangePasswordActivity starts
 * it on each send and cancels it when an SMS code arrives or the activity is destroyed.
 */
package com.talverio.frontiersurgery.module.my;

import android.os.CountDownTimer;

class CodeCountDownTimer extends CountDownTimer {

	final private ChangePasswordActivity activity;

	/**
	 * @param millisInFuture    从开始调用start()到倒计时完成并onFinish()方法被调用
	 * @param countDownInterval 接收onTick()回调的间隔时间
	 */
	public CodeCountDownTimer(ChangePasswordActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		activity.sendCodeButton.setText("重获验证码");
		activity.sendCodeButton.setClickable(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.sendCodeButton.setClickable(false);
		// Integer division truncates, e.g. 59400 ms left shows 59s.
		activity.sendCodeButton.setText("重获验证码 (" + millisUntilFinished / 1000 + "s)");
	}

}

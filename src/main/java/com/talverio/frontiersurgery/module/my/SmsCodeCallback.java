/*
 * Fills the code field with the code the SMS receiver extracted, then cancels the resend
 * countdown.
 */
package com.talverio.frontiersurgery.module.my;

import com.talverio.frontiersurgery.util2.SmsCodeListener;

class SmsCodeCallback implements SmsCodeListener {

	final private ChangePasswordActivity activity;

	SmsCodeCallback(ChangePasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCodeReceived(String code) {
		activity.codeInput.setText(code);
		activity.countDownTimer.cancel();
	}

}

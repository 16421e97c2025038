/*
 * Lets the signed-in user reset their password with an SMS code sent to the phone stored in
 * SpUtils. The send button starts a 60-second CodeCountDownTimer and calls
 * AccountApi.sendVerifyCode, and SendCodeHandler reports the outcome; an SMS receiver registered
 * in initViews can fill the code field through SmsCodeCallback, which also cancels the timer. The
 * confirm button checks both passwords and the code, hashes the new password with Md5Util and
 * submits it, and ChangePasswordHandler finishes the activity on success. The receiver is
 * registered in onCreate and unregistered in onDestroy, and pending requests are cancelled in
 * onStop.
 */
package com.talverio.frontiersurgery.module.my;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.SpUtils;
import com.talverio.frontiersurgery.ToastUtil;
import com.talverio.frontiersurgery.base.BaseActivity;
import com.talverio.frontiersurgery.network.AccountApi;
import com.talverio.frontiersurgery.network.ApiClient;
import com.talverio.frontiersurgery.util2.ImageConfig;
import com.talverio.frontiersurgery.util2.Md5Util;
import com.talverio.frontiersurgery.util2.SmsCodeListener;
import com.talverio.frontiersurgery.util2.SmsCodeReceiver;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Package-visible so the response handlers can show toasts against it.
	 */
	Context activityContext;
	private String phone;
	private String newPassword;
	private String confirmPassword;
    /**
     * Package-visible so SmsCodeCallback can fill it with a received code.
     */
    EditText codeInput;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
    private String smsCode;
	/**
	 * Package-visible so CodeCountDownTimer can change its label and clickability.
	 */
	Button sendCodeButton;
	private Button submitButton;
	private SmsCodeReceiver smsReceiver;
	/**
	 * Built when the field is initialised, before initViews hands it to the receiver.
	 */
	private SmsCodeListener smsCallback = new SmsCodeCallback(this);
    /**
     * Package-visible so SmsCodeCallback can cancel it when a code arrives.
     */
    CodeCountDownTimer countDownTimer;

	private void initViews() {
		activityContext = this;
		phone = SpUtils.getPhone(activityContext);
		newPasswordInput = (EditText) findViewById(R.id.change_password_new);
		confirmPasswordInput = (EditText) findViewById(R.id.change_password_confirm);
		codeInput = (EditText) findViewById(R.id.change_password_code_input);
		sendCodeButton = (Button) findViewById(R.id.change_password_send_code_btn);
		submitButton = (Button) findViewById(R.id.change_password_confirm_btn);
		sendCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		// Counts down 60 seconds with a tick every second.
		countDownTimer = new CodeCountDownTimer(this, 60 * 1000, 1000);

		smsReceiver = new SmsCodeReceiver();
		smsReceiver.setListener(smsCallback);
		// Registration here is matched by unregisterReceiver in onDestroy.
		registerReceiver(smsReceiver, buildSmsFilter());
	}

	private void submitChange() {
		ChangePasswordHandler changeHandler = new ChangePasswordHandler(this, activityContext);
		// By this point newPassword already holds the md5 hash and smsCode the checked code, both
		// set in onClick.
		AccountApi.resetPassword(changeHandler, activityContext, phone, newPassword, smsCode);
	}

	// 获取验证码
	private void sendCode() {
		SendCodeHandler sendHandler = new SendCodeHandler(this, activityContext);
		AccountApi.sendVerifyCode(sendHandler, activityContext, phone, 2);
	}

	// 判断两次密码是否一致
	private boolean checkPasswords() {
		boolean flag = false;
		// Both fields are read again on every call, so a second submit hashes the typed text again
		// rather than the hash left from the first submit.
		newPassword = newPasswordInput.getText().toString();
		confirmPassword = confirmPasswordInput.getText().toString();
		// The checks run in order (new password valid, confirm valid, then equal), and only the
		// first one that fails shows a toast.
		if (!ImageConfig.isValidPassword(newPassword)) {
			Toast.makeText(this, "新密码长度必须大于6位", Toast.LENGTH_SHORT).show();
		} else if (!ImageConfig.isValidPassword(confirmPassword)) {
			Toast.makeText(this, "确认密码长度必须大于6位", Toast.LENGTH_SHORT).show();
		} else {
			if (confirmPassword.equals(newPassword)) {
				flag = true;
			} else {
				Toast.makeText(this, "两次密码输入的不一致，请重新输入", Toast.LENGTH_SHORT).show();
			}
		}
		return flag;
	}

    private boolean checkCode() {
        boolean flag = false;
        // Only emptiness and a length of exactly 6 are checked.
        smsCode = codeInput.getText().toString();
        if (smsCode == null || smsCode.length() == 0) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            if (smsCode.length() != 6) {
                Toast.makeText(this, "验证码必须为6位数字", Toast.LENGTH_SHORT).show();
            } else {
                flag = true;
            }
        }

        return flag;
    }

	private IntentFilter buildSmsFilter() {
		IntentFilter smsFilter = new IntentFilter();
		// Action of the platform broadcast for incoming SMS messages.
		smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		return smsFilter;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.change_password_send_code_btn:
				if (!ImageConfig.isNetworkAvailable(this)) {
					ToastUtil.showResource(activityContext, R.string.network_access_error, Toast.LENGTH_SHORT);
				} else {
					// The phone is read again on each send, so a number saved since initViews is
					// the one used.
					phone = SpUtils.getPhone(activityContext);
					// The timer starts before the request, so the button is locked for the
					// countdown whatever the request returns.
					countDownTimer.start();
					sendCode();
					trackEvent("change_password_code");
				}
				break;
			case R.id.change_password_confirm_btn:
				if (!ImageConfig.isNetworkAvailable(this)) {
					ToastUtil.showResource(activityContext, R.string.network_access_error, Toast.LENGTH_SHORT);
				} else {
					if (checkPasswords()) {
						if (checkCode()) {
							showLoading();
							// The password is hashed only after both checks pass, so what the
							// server receives is the md5, never the typed text.
							newPassword = Md5Util.md5(newPassword);
							submitChange();
							trackEvent("change_password_ok");
						} else {
							// Focus goes to the field that failed: the code field here, the new
							// password field below.
							codeInput.requestFocus();
						}
					} else {
						newPasswordInput.requestFocus();
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in initViews, and cancel stops any countdown still
		// running.
		unregisterReceiver(smsReceiver);
		countDownTimer.cancel();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels this screen's pending requests whenever it leaves the foreground.
		ApiClient.cancelRequests(this, true);
	}

}

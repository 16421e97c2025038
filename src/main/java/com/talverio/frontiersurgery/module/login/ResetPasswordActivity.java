/*
 * Resets a password with an SMS code. onCreate wires the inputs, creates a 60-second countdown,
 * and registers an SmsCodeReceiver for SMS_RECEIVED broadcasts with a ResetPasswordCallback as its
 * listener. onDestroy unregisters the receiver and cancels the countdown. The send and resend
 * buttons both swap the first button for the resend button, start the countdown and request a type
 * 2 code. The reset button checks the code and the new password, then sends the phone, the
 * password's MD5 and the code.
 */
package com.talverio.frontiersurgery.module.login;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.base.BaseActivity;
import com.talverio.frontiersurgery.network.AccountApi;
import com.talverio.frontiersurgery.util2.Md5Util;
import com.talverio.frontiersurgery.util2.SmsCodeReceiver;

/**
 * 忘记密码：短信验证码重置密码，收到的验证码自动填入
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneInput;
    EditText codeInput;
    private EditText passwordInput;
    // 首次获取验证码的按钮，发送后换成显示倒计时的重获按钮
    Button sendCodeButton;
    Button resendCodeButton;
    ResetPasswordCountDownTimer countDownTimer;
    private SmsCodeReceiver smsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        phoneInput = (EditText) findViewById(R.id.reset_phone);
        codeInput = (EditText) findViewById(R.id.reset_code);
        passwordInput = (EditText) findViewById(R.id.reset_password);
        sendCodeButton = (Button) findViewById(R.id.reset_send_code);
        resendCodeButton = (Button) findViewById(R.id.reset_resend_code);
        sendCodeButton.setOnClickListener(this);
        resendCodeButton.setOnClickListener(this);
        findViewById(R.id.reset_button).setOnClickListener(this);
        countDownTimer = new ResetPasswordCountDownTimer(this, 60 * 1000, 1000);

        smsReceiver = new SmsCodeReceiver();
        smsReceiver.setListener(new ResetPasswordCallback(this));
        // The receiver is registered at runtime here and unregistered in onDestroy. These two
        // calls must stay paired, because unregisterReceiver throws IllegalArgumentException for a
        // receiver that was never registered.
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(smsReceiver);
        countDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        // An empty phone number stops every button here, including the reset button, before that
        // button's own checks run.
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.reset_send_code:
            case R.id.reset_resend_code:
                // Both button ids share this branch. Once a code has been sent, the first button
                // stays hidden and further requests go through the resend button.
                sendCodeButton.setVisibility(View.GONE);
                resendCodeButton.setVisibility(View.VISIBLE);
                countDownTimer.start();
                AccountApi.sendVerifyCode(new ResetPasswordSendCodeResponseHandler(this, this), this, phone, 2);
                break;
            case R.id.reset_button:
                String code = codeInput.getText().toString().trim();
                // The new password is not trimmed, so leading or trailing spaces become part of
                // it.
                String password = passwordInput.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
                } else {
                    showLoading();
                    AccountApi.resetPassword(new ResetPasswordResponseHandler(this, this), this, phone, Md5Util.md5(password), code);
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Registers an account with a phone number, an SMS code and a password. Both buttons first need a
 * non-empty trimmed phone number. The send-code button starts the 60-second countdown and requests
 * a type 1 code. The register button checks the code and the password, then sends the phone, the
 * password's MD5 and the code while the loading state shows.
 */
package com.talverio.frontiersurgery.module.login;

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

/**
 * 注册界面：手机号、短信验证码、密码
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneInput;
    private EditText codeInput;
    private EditText passwordInput;
    Button sendCodeButton;
    private RegisterCountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        phoneInput = (EditText) findViewById(R.id.register_phone);
        codeInput = (EditText) findViewById(R.id.register_code);
        passwordInput = (EditText) findViewById(R.id.register_password);
        sendCodeButton = (Button) findViewById(R.id.register_send_code);
        sendCodeButton.setOnClickListener(this);
        findViewById(R.id.register_button).setOnClickListener(this);
        // The countdown runs 60 * 1000 ms in all, with a tick every 1000 ms.
        countDownTimer = new RegisterCountDownTimer(this, 60 * 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // It is cancelled here so that the countdown started by the send-code button stops
        // together with the screen.
        countDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.register_send_code:
                // The countdown starts before the request is sent and does not wait for its
                // answer.
                countDownTimer.start();
                AccountApi.sendVerifyCode(new SendCodeResponseHandler(this, this), this, phone, 1);
                break;
            case R.id.register_button:
                String code = codeInput.getText().toString().trim();
                // Unlike the phone and the code, the password is not trimmed, so any spaces count
                // as part of it and change the MD5 that is sent.
                String password = passwordInput.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    showLoading();
                    AccountApi.register(new RegisterResponseHandler(this, this), this, phone, Md5Util.md5(password), code);
                }
                break;
            default:
                break;
        }
    }
}

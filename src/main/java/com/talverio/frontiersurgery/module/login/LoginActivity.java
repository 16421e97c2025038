/*
 * Login screen that checks the phone and password locally, then sends the phone and an MD5 hash of
 * the password through AccountApi. A loading state is shown until the response handler takes over.
 * It also opens registration and password reset, and gives the logo its own listener that receives
 * this activity.
 */
package com.talverio.frontiersurgery.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.base.BaseActivity;
import com.talverio.frontiersurgery.network.AccountApi;
import com.talverio.frontiersurgery.util2.Md5Util;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneInput;
    private EditText passwordInput;
    // 连续快速点击logo的次数，见ServiceUrlClickListener
    int clickCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phoneInput = (EditText) findViewById(R.id.login_phone);
        passwordInput = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_button).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
        findViewById(R.id.login_forget_password).setOnClickListener(this);
        findViewById(R.id.login_logo).setOnClickListener(new ServiceUrlClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_button:
                // The phone is trimmed but the password is not, so leading or trailing spaces
                // become part of the hashed password.
                String phone = phoneInput.getText().toString().trim();
                String password = passwordInput.getText().toString();
                // The phone is checked before the password, so only one toast shows at a time, and
                // neither empty case sends a request.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    // The loading state is raised before the request starts, so it is already
                    // visible when the response returns.
                    showLoading();
                    AccountApi.login(new LoginResponseHandler(this, this, phone), this, phone, Md5Util.md5(password));
                }
                break;
            case R.id.login_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.login_forget_password:
                startActivity(new Intent(this, ResetPasswordActivity.class));
                break;
            default:
                break;
        }
    }
}

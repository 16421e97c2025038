/*
 * Handles the reply to a login request for LoginActivity by parsing the body as a LoginResponse.
 * Code 10000 saves the user under the entered account and opens MainActivity. Any other code, a
 * parse error or a transport failure shows a toast instead. Every one of these paths hides the
 * activity's loading indicator.
 */
package com.talverio.frontiersurgery.module.login;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.talverio.frontiersurgery.MainActivity;
import com.talverio.frontiersurgery.SpUtils;
import com.talverio.frontiersurgery.UserData;
import com.talverio.frontiersurgery.network.ApiResponseHandler;
import com.talverio.frontiersurgery.util.Logger;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class LoginResponseHandler extends ApiResponseHandler {
    final LoginActivity activity;
    /**
     * The account text the user signed in with, saved alongside the user record the server
     * returns.
     */
    final String account;

    LoginResponseHandler(LoginActivity activity, Context context, String account) {
        super(context);
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);

        try {
            // The bytes are decoded with the platform default charset; a body that is not a JSON
            // object throws JSONException and is handled by the catch below.
            JSONObject json = new JSONObject(new String(responseBody));
            Logger.debug("YuntuAsyncHttpResponseHandler Activity", "signin json received");
            LoginResponse loginResponse = new LoginResponse();
            loginResponse.parseFrom(json);
            if (loginResponse.getCode() == 10000) {
                SpUtils.saveUserInfo(activity, account, loginResponse.getUser());
                // Logs only whether UserData now holds a token, never the token value itself.
                Logger.debug("YuntuAsyncHttpResponseHandler Activity", "token "
                        + (UserData.getInstance(activity).getToken() != null ? "saved" : "missing"));

                // 跳转至主界面
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.hideLoading();
                // Finishing removes the login screen from the back stack, so pressing back in
                // MainActivity does not return to it.
                activity.finish();
            } else {
                Toast.makeText(activity, "登录失败，" + loginResponse.getError(),
                        Toast.LENGTH_SHORT).show();
                activity.hideLoading();
            }

            Logger.debug("YuntuAsyncHttpResponseHandler Activity", loginResponse.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
            activity.hideLoading();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);

        Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
        Logger.error("YuntuAsyncHttpResponseHandler Activity", "登录 请求失败:" + error.toString());
        activity.hideLoading();
    }
}

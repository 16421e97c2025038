/*
 * Handles the reply to a password-reset request for ResetPasswordActivity, reusing LoginResponse
 * to parse it. Code 10000 shows a success toast and closes the screen, and other codes show the
 * server's error text. A transport failure shows a failure toast, logs the error and hides the
 * loading indicator.
 */
package com.talverio.frontiersurgery.module.login;

import android.content.Context;
import android.widget.Toast;

import com.talverio.frontiersurgery.util.Logger;
import com.talverio.frontiersurgery.network.ApiResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class ResetPasswordResponseHandler extends ApiResponseHandler {
    final ResetPasswordActivity activity;

    ResetPasswordResponseHandler(ResetPasswordActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);

        try {
            JSONObject json = new JSONObject(new String(responseBody));
            // Because LoginResponse is reused, a code 10000 reply must hold a user object under
            // "data" with phone, token and userid, or parsing throws.
            LoginResponse loginResponse = new LoginResponse();
            loginResponse.parseFrom(json);
            if (loginResponse.getCode() == 10000) {
                Toast.makeText(activity, "密码修改成功!", Toast.LENGTH_SHORT).show();
                activity.hideLoading();
                activity.finish();
            } else {
                Toast.makeText(activity, loginResponse.getError(), Toast.LENGTH_SHORT).show();
                activity.hideLoading();
            }

            // LoginResponse defines no toString, so this logs the default object identity.
            Logger.debug("YuntuAsyncHttpResponseHandler Activity", loginResponse.toString());
        } catch (JSONException e) {
            // A JSONException only prints the stack trace; no toast appears and the loading
            // indicator stays visible.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);

        Toast.makeText(activity, "密码修改失败！", Toast.LENGTH_SHORT).show();
        Logger.error("YuntuAsyncHttpResponseHandler Activity", "密码修改失败！" + error.toString());
        activity.hideLoading();
    }
}

/*
 * Handles the reply to a sign-up request for RegisterActivity by parsing it as a SignupResponse.
 * Code 10000 shows a success toast and closes the screen, while any other code shows the server's
 * error text. Parse errors and transport failures show a generic failure toast, and every path
 * hides the loading indicator.
 */
package com.talverio.frontiersurgery.module.login;

import android.content.Context;
import android.widget.Toast;

import com.talverio.frontiersurgery.ToastUtil;
import com.talverio.frontiersurgery.network.ApiResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterResponseHandler extends ApiResponseHandler {
    final RegisterActivity activity;

    RegisterResponseHandler(RegisterActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);

        try {
            JSONObject json = new JSONObject(new String(responseBody));
            SignupResponse signupResponse = new SignupResponse();
            // Parsing needs a nested user object when the code is 10000, even though only the code
            // and error are used here.
            signupResponse.parseFrom(json);
            if (signupResponse.getCode() == 10000) {
                ToastUtil.show(activity, "注册成功!", Toast.LENGTH_SHORT);
                activity.hideLoading();
                // The screen closes only on success, so after a failure the user stays on the form
                // and can try again.
                activity.finish();
            } else {
                ToastUtil.show(activity, signupResponse.getError(), Toast.LENGTH_SHORT);
                activity.hideLoading();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.show(activity, "注册失败", Toast.LENGTH_SHORT);
            activity.hideLoading();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);

        ToastUtil.show(activity, "注册失败", Toast.LENGTH_SHORT);
        activity.hideLoading();
    }
}

package com.talverio.frontiersurgery.module.login;

import android.content.Context;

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
            signupResponse.parseFrom(json);
            if (signupResponse.getCode() == 10000) {
                ToastUtil.showWithDuration(activity, "注册成功!", 0);
                activity.hideLoading();
                activity.finish();
            } else {
                ToastUtil.showWithDuration(activity, signupResponse.getError(), 0);
                activity.hideLoading();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showWithDuration(activity, "注册失败", 0);
            activity.hideLoading();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);

        ToastUtil.showWithDuration(activity, "注册失败", 0);
        activity.hideLoading();
    }
}

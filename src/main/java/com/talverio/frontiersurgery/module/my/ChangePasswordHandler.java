/*
 * Handles the reply to the password reset request. The body is parsed into a LoginResponse; code
 * 10000 shows a success toast, hides the loading indicator and finishes the activity, and any
 * other code shows the server's error text and hides the indicator. A JSON parse error and a
 * failed request both show the same failure toast and hide the indicator, so it is hidden on every
 * path.
 */
package com.talverio.frontiersurgery.module.my;

import android.content.Context;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.talverio.frontiersurgery.module.login.LoginResponse;
import com.talverio.frontiersurgery.network.ApiResponseHandler;
import com.talverio.frontiersurgery.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class ChangePasswordHandler extends ApiResponseHandler {

	final private ChangePasswordActivity activity;

	ChangePasswordHandler(ChangePasswordActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		super.onSuccess(statusCode, headers, responseBody);
		try {
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			// LoginResponse is used here only for its code and error fields.
			LoginResponse loginResponse = new LoginResponse();
			loginResponse.parseFrom(jsonObject);
			if (loginResponse.getCode() == 10000) {
				Toast.makeText(activity.activityContext, "密码修改成功!", Toast.LENGTH_SHORT).show();
				activity.hideLoading();
				activity.finish();
			} else {
				Toast.makeText(activity.activityContext, loginResponse.getError(),
						Toast.LENGTH_SHORT).show();
				activity.hideLoading();
			}
			// Logged in both branches, after the toast and any finish.
			Logger.debug("YuntuAsyncHttpResponseHandler Activity", loginResponse.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(activity.activityContext, "密码修改失败！", Toast.LENGTH_SHORT).show();
			activity.hideLoading();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
						  byte[] responseBody, Throwable error) {
		super.onFailure(statusCode, headers, responseBody, error);
		Toast.makeText(activity.activityContext, "密码修改失败！", Toast.LENGTH_SHORT).show();
		// The log line adds error.toString() to the same failure text the toast shows.
		Logger.error("YuntuAsyncHttpResponseHandler Activity", "密码修改失败！" + error.toString());
		activity.hideLoading();
	}
}

/*
 * Reports the result of the verify-code request in ChangePasswordActivity by toast: code 10000
 * shows the response's data text, and any other code shows its error text. A JSON parse error and
 * a failed request both show a send-failed toast. It touches neither the countdown nor the loading
 * indicator, so the countdown started by the activity keeps running on every outcome.
 */
package com.talverio.frontiersurgery.module.my;

import android.content.Context;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.talverio.frontiersurgery.module.login.ResultResponse;
import com.talverio.frontiersurgery.network.ApiResponseHandler;
import com.talverio.frontiersurgery.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class SendCodeHandler extends ApiResponseHandler {

	final private ChangePasswordActivity activity;

	SendCodeHandler(ChangePasswordActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
						  byte[] responseBody) {
		super.onSuccess(statusCode, headers, responseBody);
		try {
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			// ResultResponse supplies the code, data and error that are read below.
			ResultResponse resultResponse = new ResultResponse();
			resultResponse.parseFrom(jsonObject);
			if (resultResponse.getCode() == 10000) {
				Toast.makeText(activity.activityContext, resultResponse.getData(),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity.activityContext, resultResponse.getError(),
						Toast.LENGTH_SHORT).show();
			}
			// Code, data and error are logged together for both success and error codes.
			Logger.debug("YuntuAsyncHttpResponseHandler Activity",
					resultResponse.getCode() + ", data: " + resultResponse.getData() + ", error: "
							+ resultResponse.getError());
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(activity.activityContext, "发送失败！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
						  byte[] responseBody, Throwable error) {
		super.onFailure(statusCode, headers, responseBody, error);
		Toast.makeText(activity.activityContext, "发送失败！", Toast.LENGTH_SHORT).show();
		// The log adds error.toString() to a fixed message for the failed request.
		Logger.error("YuntuAsyncHttpResponseHandler Activity", "发送验证码请求失败:" + error.toString());
	}
}

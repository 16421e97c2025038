/*
 * Handles the reply to the surgery detail request: code 10000 means success, and the "data" object
 * is parsed into a new AppointInfo that is stored on the activity and bound to its views. Any
 * other code shows the server's "error" text. The finally block and onFailure both hide the
 * loading indicator, so it clears on success, on a server error code, on a JSON parse error and on
 * a failed request.
 */
package com.talverio.frontiersurgery.module.my;

import android.content.Context;

import cz.msebera.android.httpclient.Header;

import com.talverio.frontiersurgery.ToastUtil;
import com.talverio.frontiersurgery.network.ApiResponseHandler;
import com.talverio.frontiersurgery.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class AppointDetailHandler extends ApiResponseHandler {

	final private AppointDetailActivity activity;

	AppointDetailHandler(AppointDetailActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		super.onSuccess(statusCode, headers, responseBody);
		try {
			// The body bytes are decoded with the platform's default charset.
			JSONObject jsonObject = new JSONObject(new String(responseBody));
			Logger.debug("YuntuAsyncHttpResponseHandler Activity", jsonObject);
			int code = jsonObject.getInt("code");
			if (code == 10000) {
				JSONObject appointJSON = jsonObject.getJSONObject("data");
				// The new object is stored before binding, so gotoPayActivity can read it once
				// binding is done.
				activity.appointInfo = new AppointInfo();
				activity.appointInfo.parseJson(appointJSON);
				activity.bindAppointInfo(activity.appointInfo);
			} else {
				ToastUtil.show(activity, jsonObject.getString("error"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			activity.hideLoading();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
						  byte[] responseBody, Throwable error) {
		super.onFailure(statusCode, headers, responseBody, error);
		activity.hideLoading();
	}
}

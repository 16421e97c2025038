/*
 * Handles the reply to an appointment page request by reading and writing MyAppointActivity's
 * pageIndex, pageSize, adapter and listView directly. A code of 10000 parses the data array into
 * items, replaces the list on page 1 or appends otherwise, sets whether more pages can load and
 * advances pageIndex. Any other code toasts the server's error text. Both success and failure end
 * by hiding the loading indicator and finishing the refresh.
 */
package com.talverio.frontiersurgery.module.my;

import android.content.Context;

import com.talverio.frontiersurgery.ToastUtil;
import com.talverio.frontiersurgery.network.ApiResponseHandler;
import com.talverio.frontiersurgery.util.Logger;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MyAppointResponseHandler extends ApiResponseHandler {
	final MyAppointActivity activity;

	MyAppointResponseHandler(MyAppointActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		super.onSuccess(statusCode, headers, responseBody);
		try {
			JSONObject result = new JSONObject(new String(responseBody));
			Logger.debug("YuntuAsyncHttpResponseHandler Activity",
					"myAppoints " + result);
			int resultCode = result.getInt("code");
			switch (resultCode) {
			case 10000: {
				ArrayList<MyAppointItem> list = new ArrayList<MyAppointItem>();
				JSONArray array = result.getJSONArray("data");
				int size = array.length();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					MyAppointItem info = new MyAppointItem();
					info.parseJson(jsonObject);
					list.add(info);
				}
				if (activity.pageIndex == 1) {
					activity.adapter.replaceItems(list);
				} else {
					activity.adapter.addItems(list);
				}
				// A short page marks the end. With pageSize 10, a page of 7 items turns loading
				// off, while 10 items leaves it on.
				if (list.size() < activity.pageSize) {
					activity.listView.setLoading(false);
				} else {
					activity.listView.setLoading(true);
				}
				activity.pageIndex++;
				break;
			}
			default: {
				ToastUtil.show(activity, result.getString("error"));
				break;
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs even after a JSONException or an error code, so the indicator is always taken
			// down.
			activity.hideLoading();
			activity.listView.finishRefresh();
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		super.onFailure(statusCode, headers, responseBody, error);
		activity.hideLoading();
		activity.listView.finishRefresh();
	}
}

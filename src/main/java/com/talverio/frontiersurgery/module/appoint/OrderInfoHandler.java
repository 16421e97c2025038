/*
 * Handles the order-details reply for PayActivity. On code 10000 it stores the name, surgery id,
 * value and title, writes the value as a ¥ price into both price fields and puts the title in the
 * subject field; other codes toast the server error. It starts no payment. The loading view is
 * hidden after success, parse failure and network failure alike.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.content.Context;

import com.talverio.frontiersurgery.ToastUtil;
import com.talverio.frontiersurgery.network.ApiResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class OrderInfoHandler extends ApiResponseHandler {
  final PayActivity activity;

  OrderInfoHandler(PayActivity activity, Context context) {
    super(context);
    this.activity = activity;
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, byte[] response) {
    super.onSuccess(statusCode, headers, response);
    try {
      JSONObject object = new JSONObject(new String(response));
      if (object != null) {
        if (object.getInt("code") == 10000) {
          JSONObject data = object.getJSONObject("data");
          activity.appName = data.getString("text");
          activity.surgeryId = data.getInt("surgeryid");
          activity.orderInfo = data.getString("value");
          activity.subject = data.getString("title");

          // The value field doubles as the shown amount, so a value of "99" appears as ¥ 99.
          activity.orderPriceText.setText("¥ " + activity.orderInfo);
          activity.amountText.setText("¥ " + activity.orderInfo);
          activity.subjectText.setText(activity.subject);
        } else {
          ToastUtil.show(activity, object.getString("error"));
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
      ToastUtil.show(activity, "获取订单信息失败");
    } finally {
      // Placed in finally so the loading view is dismissed even when getString throws on a missing
      // key.
      activity.hideLoading();
    }
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, byte[] errResponse, Throwable e) {
    super.onFailure(statusCode, headers, errResponse, e);
    ToastUtil.show(activity, "获取订单信息失败");
    activity.hideLoading();
  }
}

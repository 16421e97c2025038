/*
 * Handles the reply to an order-creation request for PayActivity. On a code of 10000 it stores the
 * order number, id, value and title on the activity and at once starts an Alipay payment with
 * them. Any other code toasts the server's error text. A JSON parse failure or a network failure
 * shows a generic failed-to-get-order toast.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.content.Context;

import com.talverio.frontiersurgery.ToastUtil;
import com.talverio.frontiersurgery.network.ApiResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class OrderCreateHandler extends ApiResponseHandler {
  final PayActivity activity;

  OrderCreateHandler(PayActivity activity, Context context) {
    super(context);
    this.activity = activity;
  }

  @Override
  public void onSuccess(int statusCode, Header[] headers, byte[] response) {
    super.onSuccess(statusCode, headers, response);
    try {
      // Response bytes are decoded with the platform default charset.
      JSONObject object = new JSONObject(new String(response));
      if (object != null) {
        if (object.getInt("code") == 10000) {
          JSONObject data = object.getJSONObject("data");
          activity.orderNumber = data.getString("ordernum");
          activity.orderId = data.getInt("orderid");
          activity.orderInfo = data.getString("value");
          activity.subject = data.getString("title");
          activity.payWithAlipay(activity.subject, activity.orderInfo, activity.orderNumber);
        } else {
          ToastUtil.show(activity, object.getString("error"));
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
      ToastUtil.show(activity, "获取订单信息失败");
    }

  }

  @Override
  public void onFailure(int statusCode, Header[] headers, byte[] errResponse, Throwable e) {
    super.onFailure(statusCode, headers, errResponse, e);
    ToastUtil.show(activity, "获取订单信息失败");
  }
}

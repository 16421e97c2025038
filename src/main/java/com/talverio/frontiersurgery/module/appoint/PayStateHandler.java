/*
 * Handles the server's payment-state reply for PayActivity. On code 10000 it stores the state, and
 * only a state of 3 toasts success and finishes the activity with a result; other states are
 * stored with no message. Other codes toast the server error. Parse failures are only logged, and
 * network failures go only to the base handler.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.content.Context;
import android.widget.Toast;

import com.talverio.frontiersurgery.ToastUtil;
import com.talverio.frontiersurgery.network.ApiResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class PayStateHandler extends ApiResponseHandler {
  final PayActivity activity;

  PayStateHandler(PayActivity activity, Context context) {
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
          activity.payStatus = data.getInt("state");
          if (activity.payStatus == 3) {
            ToastUtil.show(activity, "支付成功", Toast.LENGTH_SHORT);
            activity.finishWithResult();
          }
        } else {
          ToastUtil.show(activity, object.getString("error"));
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onFailure(int statusCode, Header[] headers, byte[] errResponse, Throwable e) {
    super.onFailure(statusCode, headers, errResponse, e);
  }
}

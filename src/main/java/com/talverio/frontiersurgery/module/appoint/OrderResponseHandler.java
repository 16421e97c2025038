/*
 * Handles the order creation reply. On code 10000 it hides loading, reads the price and surgery id
 * from data, shows a toast and opens PayActivity for a result with request code 1992. Any other
 * code shows the server's error text. A malformed body or a network failure hides loading and
 * shows a failure toast.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.content.Context;
import android.content.Intent;

import cz.msebera.android.httpclient.Header;

import com.talverio.frontiersurgery.ToastUtil;
import com.talverio.frontiersurgery.network.ApiResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class OrderResponseHandler extends ApiResponseHandler {
    final WriteAppointOrderActivity activity;

    OrderResponseHandler(WriteAppointOrderActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        try {
            JSONObject jsonObject = new JSONObject(new String(responseBody));
            // Each branch hides loading itself; the success branch returns so the error toast
            // below is skipped.
            if (jsonObject.getInt("code") == 10000) {
                this.activity.hideLoading();
                JSONObject data = jsonObject.getJSONObject("data");
                // The price is passed on as the string read from value, unconverted. surgeryid
                // must be an int, or JSONException leads to the failure toast.
                String price = data.getString("value");
                int surgeryId = data.getInt("surgeryid");
                ToastUtil.show(this.activity, "订单已生成");
                Intent intent = new Intent(this.activity, PayActivity.class);
                intent.putExtra("price", price);
                intent.putExtra("surgeryid", surgeryId);
                this.activity.startActivityForResult(intent, 1992);
                return;
            }
            this.activity.hideLoading();
            ToastUtil.show(this.activity, jsonObject.getString("error"));
        } catch (JSONException e) {
            e.printStackTrace();
            this.activity.hideLoading();
            ToastUtil.show(this.activity, "上传失败");
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        this.activity.hideLoading();
        ToastUtil.show(this.activity, "上传失败");
    }
}

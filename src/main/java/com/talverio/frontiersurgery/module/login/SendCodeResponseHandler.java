/*
 * Handles the reply to a request for a sign-up verification code for RegisterActivity. It parses a
 * ResultResponse from the body, toasts its data text on code 10000 and its error text otherwise. A
 * transport failure shows a generic toast. Neither path changes the loading indicator or the
 * countdown button.
 */
package com.talverio.frontiersurgery.module.login;

import android.content.Context;
import android.widget.Toast;

import com.talverio.frontiersurgery.ToastUtil;
import com.talverio.frontiersurgery.network.ApiResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

class SendCodeResponseHandler extends ApiResponseHandler {
    final RegisterActivity activity;

    SendCodeResponseHandler(RegisterActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);

        try {
            JSONObject json = new JSONObject(new String(responseBody));
            ResultResponse resultResponse = new ResultResponse();
            resultResponse.parseFrom(json);
            if (resultResponse.getCode() == 10000) {
                Toast.makeText(activity, resultResponse.getData(),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, resultResponse.getError(),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A malformed body or a missing key is only printed, so no toast appears.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);

        ToastUtil.show(activity, "发送失败！", Toast.LENGTH_SHORT);
    }
}

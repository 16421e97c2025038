/*
 * Handles the doctor detail reply. A code-10000 body has its data object parsed into a DoctorInfo,
 * which is bound to the activity. Any other code shows the server's error text. Loading is hidden
 * after a success, an error code, a parse failure and a network failure.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.content.Context;

import cz.msebera.android.httpclient.Header;

import com.talverio.frontiersurgery.ToastUtil;
import com.talverio.frontiersurgery.network.ApiResponseHandler;
import com.talverio.frontiersurgery.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class DocDetailResponseHandler extends ApiResponseHandler {
    final DocDetailActivity activity;

    DocDetailResponseHandler(DocDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        try {
            JSONObject jsonObj = new JSONObject(new String(responseBody));
            if (jsonObj.getInt("code") == 10000) {
                Logger.debug("YuntuAsyncHttpResponseHandler Activity", jsonObj.toString());
                DoctorInfo doc = new DoctorInfo();
                // A missing or wrongly typed field throws JSONException, so nothing is bound and
                // only the stack trace is printed.
                doc.parseJson(jsonObj.getJSONObject("data"));
                this.activity.bindDoctor(doc);
            } else {
                ToastUtil.show(this.activity, jsonObj.getString("error"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            this.activity.hideLoading();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
        this.activity.hideLoading();
    }
}

/*
 * Handles the reply to the upload-token request that uploadImages sends. The body is parsed as
 * JSON into a TokenResponse. A code of 10000 with a non-empty uptoken stores the token on the
 * activity and starts uploadPictures. Every other outcome, including a network failure or a body
 * that cannot be parsed, shows a toast and hides the activity's loading indicator. So the loading
 * state is cleared on every path except the one that starts uploads.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.content.Context;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.talverio.frontiersurgery.network.ApiResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class TokenRequestHandler extends ApiResponseHandler {
    final WriteAppointOrderActivity activity;

    TokenRequestHandler(WriteAppointOrderActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }


    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);

        try {
            // new String(byte[]) decodes with the platform's default charset.
            JSONObject jsonObject = new JSONObject(new String(responseBody));
            if (jsonObject != null) {
                TokenResponse tokenResponse = new TokenResponse();
                tokenResponse.parse(jsonObject);
                if (tokenResponse.getCode() == 10000) {
                    // The token is kept on the activity, so a later uploadImages call goes
                    // straight to uploadPictures without another request.
                    activity.uploadToken = tokenResponse.getUptoken();
                    if(activity.uploadToken != null && !activity.uploadToken.equals("")) {
                        activity.uploadPictures(activity.uploadToken);
                    } else {
                        Toast.makeText(activity, tokenResponse.getError(), Toast.LENGTH_SHORT).show();
                        activity.hideLoading();
                    }
                } else {
                    Toast.makeText(activity, tokenResponse.getError(), Toast.LENGTH_SHORT).show();

                    activity.hideLoading();
                }
            }
        } catch (JSONException e) {
            // This also covers a well-formed body that lacks code, data or uptoken, because
            // TokenResponse.parse uses the throwing getters.
            Toast.makeText(activity, "获取token失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            activity.hideLoading();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(activity, "获取token失败", Toast.LENGTH_SHORT).show();
        activity.hideLoading();
    }
}

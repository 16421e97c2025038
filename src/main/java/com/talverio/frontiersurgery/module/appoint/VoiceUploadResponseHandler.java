/*
 * Handles the reply to the upload token request. A code-10000 reply with a non-empty uptoken
 * stores the token on the activity and uploads the first voice record's file with its duration. A
 * missing token, any other code, a malformed body or a network failure each show a toast and hide
 * loading, which ends the submission.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.content.Context;
import android.widget.Toast;

import cz.msebera.android.httpclient.Header;

import com.talverio.frontiersurgery.network.ApiResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class VoiceUploadResponseHandler extends ApiResponseHandler {
    final WriteAppointOrderActivity activity;

    VoiceUploadResponseHandler(WriteAppointOrderActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        try {
            JSONObject data = new JSONObject(new String(responseBody));
            if (data != null) {
                TokenResponse parser = new TokenResponse();
                parser.parse(data);
                if (parser.getCode() == 10000) {
                    this.activity.uploadToken = parser.getUptoken();
                    // A success code alone is not enough: an empty or missing token shows the
                    // server's error text instead of uploading.
                    if (this.activity.uploadToken == null || this.activity.uploadToken.equals("")) {
                        Toast.makeText(this.activity, parser.getError(), Toast.LENGTH_SHORT).show();
                        this.activity.hideLoading();
                        return;
                    }
                    // Requires at least one voice record; only the first one is uploaded.
                    this.activity.uploadVoiceFile(((SoundIdea) this.activity.voiceRecords.get(0)).getPath(), ((SoundIdea) this.activity.voiceRecords.get(0)).getDuration(), this.activity.uploadToken);
                } else {
                    Toast.makeText(this.activity, parser.getError(), Toast.LENGTH_SHORT).show();
                    this.activity.hideLoading();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this.activity, "上传语音失败！", Toast.LENGTH_SHORT).show();
            this.activity.hideLoading();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(this.activity, "上传语音失败！", Toast.LENGTH_SHORT).show();
        this.activity.hideLoading();
    }
}

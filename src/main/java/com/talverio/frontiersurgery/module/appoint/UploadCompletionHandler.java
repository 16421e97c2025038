/*
 * Receives the outcome of the voice-file upload and reports it through the activity's
 * uploadCallback. A null response, or any status other than 200, is a failure; a null response is
 * reported with status -1 and a null error. On success the returned key is stored on the first
 * voice record before onSuccess runs.
 */
package com.talverio.frontiersurgery.module.appoint;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

class UploadCompletionHandler implements UpCompletionHandler {
    final WriteAppointOrderActivity activity;

    UploadCompletionHandler(WriteAppointOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void complete(String filename, ResponseInfo responseInfo, JSONObject jsonObject) {
        if (responseInfo == null || responseInfo.statusCode != 200) {
            activity.uploadCallback.onFailure(responseInfo != null ? responseInfo.statusCode : -1,
                    responseInfo != null ? responseInfo.error : null);
        } else {
            // Only the first voice record is updated, so this assumes voiceRecords holds the
            // recording that was uploaded.
            SoundIdea soundIdea = (SoundIdea) activity.voiceRecords.get(0);
            soundIdea.setUploadKey(filename);
            activity.uploadCallback.onSuccess();
        }
    }
}

/*
 * Completion callback for each image upload. A 200 response records the uploaded key; once the
 * number of keys equals the number of encoded images, the order is submitted. Any other outcome
 * hides loading, shows a failure dialog and cancels the activity's outstanding requests.
 */
package com.talverio.frontiersurgery.module.appoint;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import com.talverio.frontiersurgery.CountdownDialog;
import com.talverio.frontiersurgery.network.ApiClient;

import org.json.JSONObject;

class ImageUploadHandler implements UpCompletionHandler {
    final WriteAppointOrderActivity activity;

    ImageUploadHandler(WriteAppointOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        if (info != null && info.statusCode == 200) {
            this.activity.uploadedImageUrls.add(key);
            // With 3 images, the third successful callback makes the sizes 3 and 3 and triggers a
            // single submit.
            if (this.activity.uploadedImageUrls.size() == WriteAppointOrderActivity.encodedImages.size()) {
                this.activity.submitOrder();
            }
        } else {
            this.activity.hideLoading();
            CountdownDialog countdownDialog = new CountdownDialog(this.activity);
            countdownDialog.setMessage("提交失败！");
            countdownDialog.show();
            ApiClient.cancelRequests(this.activity, true);
        }
    }
}

/*
 * Outcome of the voice file upload: success continues with submitAppointment, while failure shows
 * a retry toast and hides loading without using the status code or error text.
 */
package com.talverio.frontiersurgery.module.appoint;

import com.talverio.frontiersurgery.ToastUtil;

class UploadCallback {
    final WriteAppointOrderActivity activity;

    UploadCallback(WriteAppointOrderActivity activity) {
        this.activity = activity;
    }

    public void onSuccess() {
        this.activity.submitAppointment();
    }

    public void onFailure(int statusCode, String errorResponse) {
        ToastUtil.show(this.activity, "语音上传失败，请重试");
        this.activity.hideLoading();
    }
}

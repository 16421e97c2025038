package com.talverio.frontiersurgery.module.appoint;

import android.media.MediaRecorder;

import com.talverio.frontiersurgery.ToastUtil;

class RecorderErrorListener implements MediaRecorder.OnErrorListener {
    final WriteAppointOrderActivity activity;

    RecorderErrorListener(WriteAppointOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        if (this.activity.voiceRecordButton != null) {
            this.activity.voiceRecordButton.setPressed(false);
        }
        if (this.activity.voiceRecordLayout != null) {
            this.activity.voiceRecordLayout.setVisibility(8);
        }
        if (this.activity.voiceRecords != null && this.activity.voiceRecords.size() == 0) {
            this.activity.voiceHintText.setText(2131099671);
        }
        this.activity.cancelVoiceRecord();
        this.activity.onVoiceRecordError();
        ToastUtil.show(this.activity, "录音失败，请重试");
    }
}

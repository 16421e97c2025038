/*
 * Recorder error handling. It unpresses the record button and hides the recording overlay when
 * those views exist, and restores the voice_hint_hold hint. It then cancels the recording,
 * notifies the activity of the error and shows a retry toast.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.media.MediaRecorder;
import android.view.View;

import com.talverio.frontiersurgery.R;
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
            this.activity.voiceRecordLayout.setVisibility(View.GONE);
        }
        // The hint is reset only when the list exists and is empty; when a record is already kept,
        // the current hint text stays.
        if (this.activity.voiceRecords != null && this.activity.voiceRecords.size() == 0) {
            this.activity.voiceHintText.setText(R.string.voice_hint_hold);
        }
        this.activity.cancelVoiceRecord();
        this.activity.onVoiceRecordError();
        ToastUtil.show(this.activity, "录音失败，请重试");
    }
}

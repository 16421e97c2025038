package com.talverio.frontiersurgery.module.appoint;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
    final WriteAppointOrderActivity activity;

    CountdownHandler(WriteAppointOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 3004:
                int sec = ((Integer) msg.obj).intValue();
                if (sec > 10) {
                    this.activity.voiceStatusText.setVisibility(4);
                } else {
                    this.activity.voiceStatusText.setVisibility(0);
                }
                if (sec > 0) {
                    this.activity.voiceStatusText.setText(String.format(this.activity.getString(2131099673), new Object[]{Integer.valueOf(sec)}));
                    Message newMsg = this.activity.uiHandler.obtainMessage(3004, Integer.valueOf(sec - 1));
                    this.activity.uiHandler.sendMessageDelayed(newMsg, 1000);
                    return;
                }
                this.activity.uiHandler.removeMessages(3004);
                // A value of -100 stops the countdown without finishing the recording
                if (sec != -100) {
                    this.activity.voiceRecordButton.setPressed(false);
                    this.activity.voiceRecordLayout.setVisibility(8);
                    this.activity.voiceTouchListener.finishRecording();
                    return;
                }
                return;
            default:
                return;
        }
    }
}

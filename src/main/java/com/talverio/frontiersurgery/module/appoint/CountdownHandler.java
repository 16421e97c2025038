/*
 * Drives the recording countdown on the activity's UI handler. Each 3004 message carries the
 * seconds left; the handler updates the status text and reschedules itself one second later with
 * one less. At zero or below it clears any queued countdown messages and ends the recording
 * through the touch listener. A value of -100 only clears them.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talverio.frontiersurgery.R;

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
                int sec = (Integer) msg.obj;
                // The countdown text shows only in the last 10 seconds: from 60 down to 11 it
                // stays hidden, and 10 makes it visible.
                if (sec > 10) {
                    this.activity.voiceStatusText.setVisibility(View.INVISIBLE);
                } else {
                    this.activity.voiceStatusText.setVisibility(View.VISIBLE);
                }
                if (sec > 0) {
                    this.activity.voiceStatusText.setText(String.format(this.activity.getString(R.string.voice_countdown), sec));
                    Message newMsg = this.activity.uiHandler.obtainMessage(3004, sec - 1);
                    this.activity.uiHandler.sendMessageDelayed(newMsg, 1000);
                    return;
                }
                // Drops any 3004 messages still queued, so no further tick fires.
                this.activity.uiHandler.removeMessages(3004);
                // A value of -100 stops the countdown without finishing the recording
                if (sec != -100) {
                    this.activity.voiceRecordButton.setPressed(false);
                    this.activity.voiceRecordLayout.setVisibility(View.GONE);
                    this.activity.voiceTouchListener.finishRecording();
                    return;
                }
                return;
            default:
                return;
        }
    }
}

/*
 * Press-and-hold voice recording on the record button. ACTION_DOWN creates a .amr file with a
 * random UUID name in the voice directory, starts the recorder and posts a 60-second countdown as
 * message 3004. Releasing ends the recording through finishRecording; sliding above the button's
 * top edge marks it canceled and ends it at once. finishRecording stops the recorder and then
 * either deletes the file, when the recording was canceled or lasted under a second, or keeps it
 * as the activity's single voice record. The countdown handler also calls finishRecording when
 * time runs out.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.graphics.Color;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.ToastUtil;
import com.talverio.frontiersurgery.util.StorageUtil;
import com.talverio.frontiersurgery.util.UuidUtil;

import java.io.File;

class VoiceRecordTouchListener implements View.OnTouchListener {
    /**
     * Name of the current recording file within the voice directory; it is set on each press and
     * used both to delete and to keep the file.
     */
    private String fileName;
    /**
     * Wall-clock start of the current press in milliseconds; the duration is measured from here.
     */
    private long startTime;
    private long endTime;
    // the finger slid up: the recording is not sent, whatever its length
    private boolean canceled;
    final WriteAppointOrderActivity activity;

    VoiceRecordTouchListener(WriteAppointOrderActivity activity) {
        this.activity = activity;
    }

    // Returns true when the recording was too short or canceled and has been discarded
    final boolean finishRecording() {
        boolean consumed = true;
        activity.voiceRecordLayout.setVisibility(View.GONE);
        activity.voiceHintText.setText(R.string.voice_hint_hold);
        activity.onVoiceRecordError();

        activity.voiceRecordLayout.setVisibility(View.GONE);
        activity.cancelVoiceRecord();
        endTime = System.currentTimeMillis();
        // Whole seconds, truncated: a press of 1999 ms gives 1, and one of 999 ms gives 0 and is
        // discarded.
        int timeInterval = (int) ((endTime - startTime) / 1000);
        if (timeInterval < 1 || canceled) {
            if (!canceled) {
                ToastUtil.show(activity, "录音时间太短");
            }
            File file = new File(StorageUtil.getVoiceDir(activity) + "/" + fileName);
            if (file.exists()) {
                file.delete();
            }
        } else {
            // Only one record is held: the list is emptied before the new recording is added.
            activity.voiceRecords.clear();
            SoundIdea sound = new SoundIdea();
            sound.setPath(StorageUtil.getVoiceDir(activity) + "/" + fileName);
            sound.setDuration(timeInterval);
            activity.voiceRecords.add(sound);
            activity.showVoiceRecorded();
            consumed = false;
        }
        return consumed;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.activity.trackEvent("reservations_recording_voice");
                // Stops parent views, such as a scrolling container, from taking over the gesture
                // while the finger is held.
                this.activity.voiceRecordButton.getParent().requestDisallowInterceptTouchEvent(true);
                try {
                    view.setPressed(true);
                    this.activity.voiceHintText.setText(R.string.voice_hint_recording);
                    this.activity.voiceRecordLayout.setVisibility(View.VISIBLE);
                    this.activity.voiceTimeText.setText("手指上滑，取消发送");
                    this.activity.voiceTimeText.setBackgroundColor(Color.TRANSPARENT);
                    // Each press gets a new random name, so every attempt writes its own file.
                    fileName = UuidUtil.randomUuid() + ".amr";
                    canceled = false;
                    startTime = System.currentTimeMillis();
                    String fullPath = StorageUtil.getVoiceDir(this.activity) + "/" + fileName;
                    File file = new File(fullPath);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    this.activity.startRecording(fullPath);
                    Message countdown = this.activity.uiHandler.obtainMessage();
                    // 60 seconds; CountdownHandler counts this down once a second and ends the
                    // recording at zero.
                    countdown.obj = 60;
                    countdown.what = 3004;
                    this.activity.uiHandler.sendMessage(countdown);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    view.setPressed(false);
                    if (this.activity.voiceRecords != null && this.activity.voiceRecords.size() == 0) {
                        this.activity.voiceHintText.setText(R.string.voice_hint_hold);
                    }
                    this.activity.cancelVoiceRecord();
                    this.activity.voiceRecordLayout.setVisibility(View.GONE);
                    this.activity.onVoiceRecordError();
                    ToastUtil.show(this.activity, "录音失败，请重试");
                    return false;
                }
            case MotionEvent.ACTION_UP:
                // Acts only while the recording overlay is showing; otherwise the release just
                // returns true.
                if (this.activity.voiceRecordLayout.getVisibility() == View.VISIBLE) {
                    this.activity.voiceRecordButton.getParent().requestDisallowInterceptTouchEvent(true);
                    view.setPressed(false);
                    // A release with negative y is not finished here, because a slide up normally
                    // already finished the recording during MOVE and hid the overlay.
                    if (!(motionEvent.getY() < 0.0f)) {
                        return finishRecording();
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                this.activity.voiceRecordButton.getParent().requestDisallowInterceptTouchEvent(true);
                // Sliding above the button cancels at once, without waiting for the release.
                if (motionEvent.getY() < 0.0f) {
                    canceled = true;
                    return finishRecording();
                }
                return false;
            default:
                // Any other action, such as ACTION_CANCEL, also ends the recording.
                finishRecording();
                return false;
        }
    }
}

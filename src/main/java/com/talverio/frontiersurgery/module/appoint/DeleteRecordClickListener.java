/*
 * Confirm action for deleting the recorded voice note: it deletes the first record's file, stops
 * its playback, empties the record list, resets the recording UI and closes the dialog.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.view.View;

import com.talverio.frontiersurgery.CommonDialog;

import java.io.File;

class DeleteRecordClickListener implements View.OnClickListener {
    final WriteAppointOrderActivity activity;
    final CommonDialog dialog;

    DeleteRecordClickListener(WriteAppointOrderActivity activity, CommonDialog commonDialog) {
        this.activity = activity;
        this.dialog = commonDialog;
    }

    @Override
    public void onClick(View v) {
        // Expects at least one record; get(0) throws on an empty list.
        new File(((SoundIdea) this.activity.voiceRecords.get(0)).getPath()).delete();
        this.activity.stopVoicePlayback(this.activity.playVoiceIcon);
        this.activity.voiceRecords.clear();
        this.activity.resetVoiceRecord();
        this.dialog.dismiss();
    }
}

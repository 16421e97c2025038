/*
 * Click listener that only dismisses the dialog it was built with, leaving the recording and all
 * other activity state as they are.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.view.View;

import com.talverio.frontiersurgery.CommonDialog;

class CancelClickListener implements View.OnClickListener {
    final WriteAppointOrderActivity activity;
    final CommonDialog dialog;

    CancelClickListener(WriteAppointOrderActivity activity, CommonDialog commonDialog) {
        this.activity = activity;
        this.dialog = commonDialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}

/*
 * Dialog button listener that closes the PayActivity it was built with, whichever button was
 * pressed.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {

  final PayActivity activity;

  FinishOnClickListener(PayActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.finish();
  }
}

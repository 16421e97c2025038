/*
 * Timer task that moves onto the UI thread each time it fires and runs one CountdownRunnable tick
 * for the TouchImageActivity.
 */
package com.talverio.frontiersurgery.module.appoint;

import java.util.TimerTask;

class ImageAutoCloseTask extends TimerTask {

  final TouchImageActivity activity;

  ImageAutoCloseTask(TouchImageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.runOnUiThread(new CountdownRunnable(this));
  }
}

/*
 * Performs one tick of the image viewer's countdown on the UI thread: it shows the remaining
 * seconds and decrements them, or cancels the timer and closes the activity once the count drops
 * below zero.
 */
package com.talverio.frontiersurgery.module.appoint;

class CountdownRunnable implements Runnable {

  final ImageAutoCloseTask timerTask;

  CountdownRunnable(ImageAutoCloseTask timerTask) {
    this.timerTask = timerTask;
  }

  @Override
  public void run() {
    if (timerTask.activity.timeShow < 0) {
      timerTask.activity.timer.cancel();
      timerTask.activity.finish();
    } else {
      timerTask.activity.timeText.setText("剩余" + timerTask.activity.timeShow + "秒");
      --timerTask.activity.timeShow;
    }
  }
}

/*
 * Timeout task queued by DialogShowListener that reaches the LoadingDialog through the listener
 * and closes it only while it still shows and autoDismiss is set.
 */
package com.talverio.frontiersurgery.views;

class DismissRunnable implements Runnable {
    final DialogShowListener showListener;
    // 如果dialog处于显示状态，则判断是否需要自动关闭

    DismissRunnable(DialogShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void run() {
        // Exceptions from stopping or dismissing are printed rather than thrown, so a late timeout
        // cannot break the looper that runs it.
        try {
            if (showListener.loadingDialog.dialog != null && showListener.loadingDialog.dialog.isShowing()
                    && showListener.loadingDialog.autoDismiss) {
                if (showListener.loadingDialog.animation != null) {
                    showListener.loadingDialog.animation.stop();
                }
                showListener.loadingDialog.dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

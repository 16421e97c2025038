/*
 * Confirm handler for the update dialog. It opens an ApkUpdater on the main activity for the
 * offered download url, then dismisses the dialog. The callback is kept only to reach its
 * activity.
 */
package com.talverio.frontiersurgery;

import android.view.View;

import com.talverio.frontiersurgery.util.ApkUpdater;

class VersionUpdateListener implements View.OnClickListener {

    final CommonDialog dialog;
    final String downloadUrl;
    final VersionCheckCallback versionCheckCallback;

    VersionUpdateListener(VersionCheckCallback versionCheckCallback,
                          String downloadUrl, CommonDialog dialog) {
        this.versionCheckCallback = versionCheckCallback;
        this.downloadUrl = downloadUrl;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ApkUpdater updater = new ApkUpdater(
                versionCheckCallback.activity, downloadUrl);
        updater.show();
        dialog.dismiss();
    }

}

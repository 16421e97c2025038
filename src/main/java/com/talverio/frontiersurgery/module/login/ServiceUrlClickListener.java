/*
 * Counts rapid clicks on a LoginActivity view and, after a run of fast clicks, flips
 * Constants.isRelease, passes the new value to Constants.setRelease and toasts it; a slow click
 * resets the count.
 */
package com.talverio.frontiersurgery.module.login;

import android.view.View;

import com.talverio.frontiersurgery.Constants;
import com.talverio.frontiersurgery.ToastUtil;
import com.talverio.frontiersurgery.util.FastClickGuard;

class ServiceUrlClickListener implements View.OnClickListener {
    final LoginActivity activity;

    ServiceUrlClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (FastClickGuard.isFastClick()) {
            // Toggles the service url after a series of rapid clicks
            if (activity.clickCount++ == 7) {
                activity.clickCount = 0;
                Constants.isRelease = !Constants.isRelease;
                ToastUtil.show(activity, "change service url release=" + Constants.isRelease);
                Constants.setRelease(Constants.isRelease);
            }
        } else {
            activity.clickCount = 0;
        }
    }

}

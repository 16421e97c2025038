/*
 * Click handler that, when its context is an Activity, hides the keyboard through the title layout
 * before running the activity's back-press handling; any other context makes the click do nothing.
 */
package com.talverio.frontiersurgery.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;

class BackClickListener implements View.OnClickListener {
    final GlobalTitleLayout titleLayout;
    final Context context;

    BackClickListener(GlobalTitleLayout titleLayout, Context context) {

        this.titleLayout = titleLayout;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            titleLayout.hideKeyboard();
            activity.onBackPressed();
        }
    }

}

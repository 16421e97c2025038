/*
 * Click listener that only dismisses its CommonDialog; it is the cancel button's default when no
 * listener is given.
 */
package com.talverio.frontiersurgery;

import android.view.View;

class DialogCancelListener implements View.OnClickListener {
    final CommonDialog dialog;

    DialogCancelListener(CommonDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

/*
 * Dismisses the PayMethodPopup when a touch is released above the top of its payments layout,
 * measured in the content view's coordinates, and consumes every touch event.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.view.MotionEvent;
import android.view.View;

import com.talverio.frontiersurgery.R;

class PopupTouchListener implements View.OnTouchListener {

  final PayMethodPopup popup;

  PopupTouchListener(PayMethodPopup popup) {
    this.popup = popup;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    View menuView = popup.contentView.findViewById(R.id.linearLayoutPayments);
    // For example, if the layout's top is 600 px, releasing at y 400 dismisses the popup and
    // releasing at y 700 does not.
    int height = menuView.getTop();
    int y = (int) event.getY();
    if (event.getAction() == MotionEvent.ACTION_UP) {
      if (y < height) {
        popup.dismiss();
      }
    }
    return true;
  }
}

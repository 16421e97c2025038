/*
 * Builds a full-width popup from the image-source layout and wires its photograph, pick-photo and
 * cancel buttons to one caller-supplied listener, which must tell them apart by view id. The popup
 * is focusable and has a custom animation and background. A touch listener on its content
 * dismisses it when a touch is released above the payments layout.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.talverio.frontiersurgery.R;

public class PayMethodPopup extends PopupWindow {
  private Button photographButton;
  private Button pickPhotoButton;
  private Button cancelButton;

  /**
   * Package-private so PopupTouchListener can find the payments layout inside it.
   */
  View contentView;

  public PayMethodPopup(Activity activity,
                        View.OnClickListener listener) {
    super(activity);
    LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    contentView = layoutInflater.inflate(R.layout.popup_image_source, null);
    cancelButton = (Button) contentView.findViewById(R.id.cancel);
    pickPhotoButton = (Button) contentView.findViewById(R.id.pick_photo);
    photographButton = (Button) contentView.findViewById(R.id.photograph);
    photographButton.setOnClickListener(listener);
    pickPhotoButton.setOnClickListener(listener);
    cancelButton.setOnClickListener(listener);
    setContentView(contentView);

    //设置弹出窗体的宽和高
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    // Wrap-content height sizes the window to the inflated buttons, while the width spans the
    // screen.
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    //点击外部关闭
    setFocusable(true);
    //设置动画效果
    setAnimationStyle(R.style.PopupAnimation);
    //设置弹窗背景色
    ColorDrawable rect = new ColorDrawable(0xb0000000);
    setBackgroundDrawable(rect);
    //弹窗外部的点击事件
    contentView.setOnTouchListener(new PopupTouchListener(this));
  }
}

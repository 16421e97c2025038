package com.talverio.frontiersurgery.module.appoint;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

  final TouchImageActivity activity;

  PageChangeListener(TouchImageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageScrollStateChanged(int arg0) {
  }

  @Override
  public void onPageScrolled(int arg0, float arg1, int arg2) {
  }

  // 显示当前页序号
  @Override
  public void onPageSelected(int arg0) {
    activity.indexText.setText((arg0 + 1) + "/" + activity.images.size());
  }
}

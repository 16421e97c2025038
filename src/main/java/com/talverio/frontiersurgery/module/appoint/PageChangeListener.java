/*
 * Updates the image viewer's position label as the user swipes between pages; the scroll callbacks
 * do nothing.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

  final TouchImageActivity activity;

  PageChangeListener(TouchImageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  // 显示当前页序号
  @Override
  public void onPageSelected(int position) {
    // Positions are zero-based, so the second of five images shows 2/5.
    activity.indexText.setText((position + 1) + "/" + activity.images.size());
  }
}

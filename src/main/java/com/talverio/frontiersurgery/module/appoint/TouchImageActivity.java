/*
 * Shows image urls from the Intent in a swipeable pager, starting at a given position, with an
 * index label such as 3/5. If timeShow is zero or more, a Timer runs ImageAutoCloseTask at once
 * and then every second. onDestroy cancels the timer so the task stops once the screen is gone.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.base.BaseActivity;

import java.util.List;
import java.util.Timer;

// Pictures full screen, swiped and zoomed; with a time given (timeShow seconds) it closes by itself

public class TouchImageActivity extends BaseActivity {

  List images;
  DisplayImageOptions imageOptions;
  TextView indexText;
  TextView timeText;
  int timeShow;
  Timer timer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_touch_image);

    images = getIntent().getStringArrayListExtra("images");
    int position = getIntent().getIntExtra("position", 0);
    boolean contentShow = getIntent().getBooleanExtra("contentShow", false);
    // Defaults to -1 when the extra is absent, which skips the timer below.
    timeShow = getIntent().getIntExtra("timeShow", -1);

    imageOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .build();

    indexText = (TextView) findViewById(R.id.touch_image_index_text);
    timeText = (TextView) findViewById(R.id.touch_image_time_text);
    timeText.setVisibility(contentShow ? View.VISIBLE : View.GONE);

    ViewPager pager = (ViewPager) findViewById(R.id.touch_image_pager);
    pager.setAdapter(new PhotoPagerAdapter(this, images));
    pager.setOnPageChangeListener(new PageChangeListener(this));
    pager.setCurrentItem(position);
    // position is zero-based, so position 2 among 5 images shows 3/5.
    indexText.setText((position + 1) + "/" + images.size());

    // Zero still starts the timer; only negative values disable it.
    if (timeShow >= 0) {
      timer = new Timer();
      timer.schedule(new ImageAutoCloseTask(this), 0, 1000);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null when timeShow was negative, since no timer was created in that case.
    if (timer != null) {
      timer.cancel();
    }
  }
}

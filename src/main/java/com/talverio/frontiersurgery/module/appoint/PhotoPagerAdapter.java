/*
 * Pages through images in a ViewPager, making one zoomable PhotoView per page and loading it
 * through the shared ImageLoader with the activity's image options. The page count comes from
 * activity.images, while each page's URL is read from the list given to the constructor, so the
 * two lists must stay the same length.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.talverio.frontiersurgery.views.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

  final TouchImageActivity activity;
  private List imageUrls;

  public PhotoPagerAdapter(TouchImageActivity activity, List imageUrls) {
    this.activity = activity;
    this.imageUrls = imageUrls;
  }

  @Override
  public int getCount() {
    return activity.images.size();
  }

  @Override
  public Object instantiateItem(ViewGroup view, int position) {
    return instantiatePhoto(view, position);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    // Each page object is its view, so removal and isViewFromObject work on it directly.
    container.removeView((View) object);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  /**
   * 实例化图片的方法
   */
  public View instantiatePhoto(ViewGroup view, int position) {
    View imageLayout = null;
    String imageUrl = (String) imageUrls.get(position);
    if (imageUrl != null) {
      PhotoView photo = new PhotoView(view.getContext());
      ImageLoader.getInstance().displayImage(imageUrl, photo, activity.imageOptions);
      imageLayout = photo;
    }
    // Adds the page to the pager container at match-parent size before returning it as the page
    // key.
    view.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    return imageLayout;
  }
}

/*
 * Backs a grid of picked images. Each ImageItem is drawn from its in-memory bitmap when present,
 * and otherwise its URI is loaded through Universal Image Loader with a placeholder. Only the
 * first 16 positions show a thumbnail. When a click listener is given, every cell's delete button
 * shares it and carries its position as the view tag, so the listener can look up the item through
 * getImageItem. A last item with an empty path is shown as the add-picture cell instead of a
 * deletable image.
 */
package com.talverio.frontiersurgery.module.appoint;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talverio.frontiersurgery.R;
import com.talverio.frontiersurgery.album.ImageItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
  /**
   * Cap on shown thumbnails: positions 16 and up get a hidden thumbnail, and when the list exceeds
   * the cap they also get no delete button.
   */
  private static final int IMAGES_MAX_SIZE = 16;
  
  private Context context;
  private ImageLoader imageLoader;
  private DisplayImageOptions displayOptions;
  private View.OnClickListener clickListener;

  /**
   * Raw list expected to hold ImageItem objects, since getImageItem and getView cast each element.
   */
  private List items;

  public ImageGridAdapter(Context context, List items, View.OnClickListener clickListener) {
    this.context = context;
    this.items = items;
    this.clickListener = clickListener;
    displayOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.mipmap.ic_picture_placeholder)
        .showImageForEmptyUri(R.mipmap.ic_picture_placeholder)
        .showImageOnFail(R.mipmap.ic_picture_placeholder)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .build();

    imageLoader = ImageLoader.getInstance();
    imageLoader.init(ImageLoaderConfiguration.createDefault(context));
  }

  public ImageItem getImageItem(int position) {
    return (ImageItem) items.get(position);
  }

  /**
   * Swaps the whole list by reference and asks the grid to redraw.
   */
  public void setItems(List items) {
    this.items = items;
    this.notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return this.items.size();
  }

  @Override
  public Object getItem(int position) {
    return getImageItem(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(this.context).inflate(R.layout.item_appoint_image, parent, false);
    }

    // Reuses the holder stored in a recycled view's tag, so findViewById runs once per inflated
    // cell.
    ImageViewHolder holder = (ImageViewHolder) convertView.getTag();
    if (holder == null) {
      holder = new ImageViewHolder();
      holder.thumbnail = (ImageView) convertView.findViewById(R.id.gridview_image_item);
      holder.deleteButton = (ImageView) convertView.findViewById(R.id.deleteImageButton);
      holder.addText = (TextView) convertView.findViewById(R.id.add_picture_text);
      convertView.setTag(holder);
    } else {
      holder = (ImageViewHolder) convertView.getTag();
    }
    if (position < IMAGES_MAX_SIZE) {
      Bitmap bitmap = ((ImageItem)this.items.get(position)).getBitmap();
      if (bitmap != null) {
        holder.thumbnail.setImageBitmap(bitmap);
      } else {
        imageLoader.displayImage(((ImageItem)this.items.get(position)).getImageUri(), holder.thumbnail, displayOptions);
      }
      holder.thumbnail.setVisibility(View.VISIBLE);
    } else {
      holder.thumbnail.setVisibility(View.GONE);
    }
    // Reset on every bind because a recycled view may still show the add label from an earlier
    // position.
    holder.addText.setVisibility(View.GONE);
    // Without a listener the delete button keeps whatever visibility the layout or a recycled view
    // left it with.
    if (clickListener != null) {
      holder.deleteButton.setOnClickListener(this.clickListener);
      // The position tag lets the shared listener tell which item's delete button was tapped.
      holder.deleteButton.setTag(position);
      // 未超过上限时，最后一项只有在有路径时才显示删除按钮
      if (this.items.size() <= IMAGES_MAX_SIZE && position == this.items.size() - 1) {
        if (TextUtils.isEmpty(((ImageItem) this.items.get(position)).getImagePath())) {
          holder.deleteButton.setVisibility(View.GONE);
          holder.addText.setVisibility(View.VISIBLE);
        } else {
          holder.deleteButton.setVisibility(View.VISIBLE);
        }
      } else if (this.items.size() > IMAGES_MAX_SIZE && position >= IMAGES_MAX_SIZE) {
        holder.deleteButton.setVisibility(View.GONE);
      } else {
        holder.deleteButton.setVisibility(View.VISIBLE);
      }
    }

    return convertView;
  }
}

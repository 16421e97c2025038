package com.talverio.frontiersurgery.module.appoint;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached child views of one item_appoint_image row, stored as that row's tag.
 */
class ImageViewHolder {
  ImageView thumbnail;
  ImageView deleteButton;
  TextView addText;
}

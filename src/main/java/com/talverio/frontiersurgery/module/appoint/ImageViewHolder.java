package com.talverio.frontiersurgery.module.appoint;

import android.widget.ImageView;

class ImageViewHolder {
  ImageView thumbnail;
  ImageView deleteButton;
}

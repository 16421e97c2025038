package com.talverio.frontiersurgery.util;

import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * 圆形头像
 */
public class AvatarDisplayer extends CircleBitmapDisplayer {
}

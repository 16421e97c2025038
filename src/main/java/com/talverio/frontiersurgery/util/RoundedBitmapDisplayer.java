/*
 * Pins the library displayer's constructor argument, so callers need only a no-argument
 * constructor.
 */
package com.talverio.frontiersurgery.util;

/**
 * 圆角图片 (圆角半径 10 像素)
 */
public class RoundedBitmapDisplayer
        extends com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer {

    public RoundedBitmapDisplayer() {
        super(10);
    }
}

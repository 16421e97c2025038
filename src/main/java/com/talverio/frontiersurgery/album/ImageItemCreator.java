/*
 * Parcelable creator for ImageItem. createFromParcel builds an item through ImageItem's Parcel
 * constructor, and newArray allocates an empty typed array; each delegates to a helper method.
 */
package com.talverio.frontiersurgery.album;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageItemCreator implements Parcelable.Creator<ImageItem> {
    public ImageItem createItem(Parcel source) {
        return new ImageItem(source);
    }

    public ImageItem[] newItemArray(int size) {
        return new ImageItem[size];
    }

    @Override
    public ImageItem createFromParcel(Parcel source) {
        return createItem(source);
    }

    @Override
    public ImageItem[] newArray(int size) {
        return newItemArray(size);
    }
}

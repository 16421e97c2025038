package com.talverio.frontiersurgery.album;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageItemCreator implements Parcelable.Creator<ImageItem> {
    public ImageItem createItem(Parcel paramAnonymousParcel) {
        return new ImageItem(paramAnonymousParcel);
    }

    public ImageItem[] newItemArray(int paramAnonymousInt) {
        return new ImageItem[paramAnonymousInt];
    }

    @Override
    public ImageItem createFromParcel(Parcel paramAnonymousParcel) {
        return createItem(paramAnonymousParcel);
    }

    @Override
    public ImageItem[] newArray(int paramAnonymousInt) {
        return newItemArray(paramAnonymousInt);
    }
}

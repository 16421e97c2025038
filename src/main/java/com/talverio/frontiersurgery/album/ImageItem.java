/*
 * Holds a picture either as an album entry or as a form attachment, and is passed as both a
 * Parcelable and a Serializable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them. bitmap is transient and is not parceled, so it is dropped whenever
 * the item is parceled or serialized.
 */
package com.talverio.frontiersurgery.album;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

// A picture: in the album (path, url, selected) and in the appointment form (imagePath, bitmap, originalPath)

public class ImageItem implements Parcelable, Serializable {

    public static final Parcelable.Creator CREATOR = new ImageItemCreator();

    public String path;
    public String url;
    public boolean selected;

    private String imagePath;
    private transient Bitmap bitmap;
    private String originalPath;

    public ImageItem() {
    }

    public ImageItem(String imagePath, Bitmap bitmap) {
        this.imagePath = imagePath;
        this.bitmap = bitmap;
    }

    public ImageItem(Parcel in) {
        path = in.readString();
        url = in.readString();
        selected = in.readInt() != 0;
        imagePath = in.readString();
        originalPath = in.readString();
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    // the uri Universal Image Loader displays: a local file, or the url itself
    public String getImageUri() {
        return imagePath.contains("://") ? imagePath : "file://" + imagePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(url);
        // selected is written as 1 or 0, and the Parcel constructor treats any non-zero value as
        // true.
        dest.writeInt(selected ? 1 : 0);
        dest.writeString(imagePath);
        dest.writeString(originalPath);
    }
}

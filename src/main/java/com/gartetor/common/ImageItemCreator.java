/*
 * Raw Parcelable.Creator behind ImageItem.CREATOR. createFromParcel builds an ImageItem through
 * its Parcel constructor, and newArray returns an ImageItem array of the requested size.
 */
package com.gartetor.common;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageItemCreator implements Parcelable.Creator {
    ImageItemCreator() {
    }

    public ImageItem fromParcel(Parcel in) {
        return new ImageItem(in);
    }

    public ImageItem[] newImageItemArray(int size) {
        return new ImageItem[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newImageItemArray(size);
    }
}

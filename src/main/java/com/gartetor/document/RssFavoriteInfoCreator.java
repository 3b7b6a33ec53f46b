/*
 * Parcelable.Creator for RssFavoriteInfo. createFromParcel rebuilds one object through the
 * RssFavoriteInfo(Parcel) constructor, and newArray allocates a typed array. Both delegate to
 * typed helpers.
 */
package com.gartetor.document;

import android.os.Parcel;

final class RssFavoriteInfoCreator implements
		android.os.Parcelable.Creator {

    /* (non-Javadoc)
     * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
     */
    @Override
    public Object createFromParcel(Parcel parcel) {
        return readInfo(parcel);
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable.Creator#newArray(int)
     */
    @Override
    public Object[] newArray(int size) {
        // The raw Creator type forces an Object[] return, but the actual array is
        // RssFavoriteInfo[], so callers can cast it.
        return newInfoArray(size);
    }

    /**
     * Entries start null.
     */
    public RssFavoriteInfo[] newInfoArray(int size) {
        return new RssFavoriteInfo[size];
    }

    public RssFavoriteInfo readInfo(Parcel parcel) {
        return new RssFavoriteInfo(parcel);
    }

}

/*
 * Parcels to nothing: writeToParcel adds no bytes, the parcel constructor consumes none, and
 * describeContents reports no special objects.
 */
package com.gartetor.document;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * No file reads or sets any of its fields, so it carries none.
 */
public class WordInfo implements Parcelable {

	public static final Creator CREATOR = new WordInfoCreator();

	WordInfo(Parcel in) {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	@Override
	public int describeContents() {
		return 0;
	}
}

/*
 * A Parcelable with no state: writeToParcel writes nothing and the parcel constructor reads
 * nothing, so an instance round-trips as an empty record.
 */
package com.gartetor.document;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * No file reads or sets any of its fields, so it carries none.
 */
public class SpeechInfo implements Parcelable {

	public static final Creator CREATOR = new SpeechInfoCreator();

	SpeechInfo(Parcel in) {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	@Override
	public int describeContents() {
		return 0;
	}
}

package com.gartetor.document;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries no fields yet: nothing reads or writes any.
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

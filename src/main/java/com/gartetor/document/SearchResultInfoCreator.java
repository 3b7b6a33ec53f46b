/*
 * Parcelable.Creator for SearchResultInfo. It rebuilds one object through the
 * SearchResultInfo(Parcel) constructor and allocates typed, null-filled arrays, delegating both
 * interface methods to typed helpers.
 */
package com.gartetor.document;

import android.os.Parcel;

final class SearchResultInfoCreator implements android.os.Parcelable.Creator {

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
	 */
	@Override
	public Object createFromParcel(Parcel parcel) {
		return readInfo(parcel);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable.Creator#newArray(int)
	 */
	@Override
	public Object[] newArray(int size) {
		return newInfoArray(size);
	}

	public SearchResultInfo[] newInfoArray(int size) {
		return new SearchResultInfo[size];
	}

	public SearchResultInfo readInfo(Parcel parcel) {
		return new SearchResultInfo(parcel);
	}

}

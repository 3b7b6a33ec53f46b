/*
 * Parcelable.Creator for WordInfo. It rebuilds one object through the WordInfo(Parcel) constructor
 * and allocates typed, null-filled arrays, delegating both interface methods to typed helpers.
 */
package com.gartetor.document;

import android.os.Parcel;

final class WordInfoCreator implements android.os.Parcelable.Creator {

            @Override
            public Object createFromParcel(Parcel parcel)
            {
                return readInfo(parcel);
            }

            @Override
            public Object[] newArray(int size)
            {
                return newInfoArray(size);
            }

            public WordInfo[] newInfoArray(int size)
            {
                return new WordInfo[size];
            }

            public WordInfo readInfo(Parcel parcel)
            {
                return new WordInfo(parcel);
            }

}

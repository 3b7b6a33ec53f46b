/*
 * Parcelable.Creator for SpeechInfo. It rebuilds one object through the SpeechInfo(Parcel)
 * constructor and allocates typed, null-filled arrays, delegating both interface methods to typed
 * helpers.
 */
package com.gartetor.document;

import android.os.Parcel;

final class SpeechInfoCreator implements android.os.Parcelable.Creator {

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

            public SpeechInfo[] newInfoArray(int size)
            {
                return new SpeechInfo[size];
            }

            public SpeechInfo readInfo(Parcel parcel)
            {
                return new SpeechInfo(parcel);
            }

}

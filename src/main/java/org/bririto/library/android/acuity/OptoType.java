/*
 * Names the two optotype shapes, E and C, and parcels each constant as its name string;
 * createFromParcel turns that string back into a constant with valueOf, which throws if the name
 * matches neither.
 */
package org.bririto.library.android.acuity;

import android.os.Parcel;
import android.os.Parcelable;

public enum OptoType implements Parcelable {
    E,
    C,
    ;

    public static final Creator<OptoType> CREATOR = new Creator<OptoType>() {
        @Override
        public OptoType createFromParcel(Parcel in) {
            return OptoType.valueOf(in.readString());
        }

        @Override
        public OptoType[] newArray(int size) {
            return new OptoType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }
}

/*
 * Maps setup item ids to chosen option values and can be passed between components as a
 * Parcelable.
 */
package org.bririto.lite.android.domain.setup;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;

public class Results implements Parcelable {

    private final SparseIntArray results = new SparseIntArray();

    /**
     * Setting an id again replaces its earlier value.
     */
    public void set(int itemId, int value) {
        results.put(itemId, value);
    }

    public int get(int itemId) {
        // Returns 0 for an id that was never set, following the default of SparseIntArray.
        return results.get(itemId);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout is a count followed by id/value pairs; the creator below reads the same order, so
        // the two must change together.
        final int size = results.size();
        dest.writeInt(size);
        for (int i = 0; i < size; i++) {
            int itemId = results.keyAt(i);
            dest.writeInt(itemId);
            dest.writeInt(results.get(itemId));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Results> CREATOR
            = new Parcelable.Creator<Results>() {
        public Results createFromParcel(Parcel in) {
            Results results = new Results();
            final int size = in.readInt();
            for (int i = 0; i < size; i++) {
                results.set(in.readInt(), in.readInt());
            }
            return results;
        }

        public Results[] newArray(int size) {
            return new Results[size];
        }
    };
}

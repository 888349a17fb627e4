/*
 * Enumerates five test distances, each carrying a short display label, and passes them between
 * components as Parcelables. Parceling writes the constant's name, not its label, and reading
 * resolves that name with valueOf, while fromString matches the label case-insensitively.
 */
package org.bririto.library.android.acuity;

import android.os.Parcel;
import android.os.Parcelable;

public enum Distance implements Parcelable {
    FOUR_METERS("4m"),
    THREE_METERS("3m"),
    TWO_METERS("2m"),
    ONE_METER("1m"),
    POINT_THREE_METER("0.3m");

    public static final Creator<Distance> CREATOR = new Creator<Distance>() {
        @Override
        public Distance createFromParcel(Parcel in) {
            return Distance.valueOf(in.readString());
        }

        @Override
        public Distance[] newArray(int size) {
            return new Distance[size];
        }
    };

    private final String label;

    private Distance(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }

    /**
     * Returns null for a null label or one that matches no constant; for example "2M" yields
     * TWO_METERS, while "TWO_METERS" yields null because only labels are compared.
     */
    public static Distance fromString(String label) {
        final Distance[] distances = Distance.values();
        if (label != null) {
            for (Distance distance : distances) {
                if (label.equalsIgnoreCase(distance.label)) {
                    return distance;
                }
            }
        }
        return null;
    }
}

/*
 * Bundles a test distance with pass and fail scores and an array of logMAR values, and parcels
 * them as one object. writeToParcel and createFromParcel must keep the same field order: distance,
 * pass score, fail score, then the array.
 */
package org.bririto.library.android.acuity;

import android.os.Parcel;
import android.os.Parcelable;

public class LetterSizes implements Parcelable {
    private final Distance distance;
    private final int failScore;
    private final int passScore;
    private final double[] logMar;

    public LetterSizes(Distance distance, int passScore, int failScore, double[] logMar) {
        this.distance = distance;
        this.failScore = failScore;
        this.passScore = passScore;
        // The array is stored as passed, and getLogMar returns that same array, so changes made by
        // a caller show through in this object.
        this.logMar = logMar;
    }

    /**
     * Sets both the pass score and the fail score to 3; note that the full constructor takes the
     * pass score before the fail score.
     */
    public LetterSizes(Distance distance, double[] logMar) {
        this(distance, 3, 3, logMar);
    }

    public Distance getDistance() {
        return distance;
    }

    public int getPassScore() {
        return passScore;
    }

    public int getFailScore() {
        return failScore;
    }

    public double[] getLogMar() {
        return logMar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(distance, 0);
        dest.writeInt(passScore);
        dest.writeInt(failScore);
        dest.writeDoubleArray(logMar);
    }

    public static final Parcelable.Creator<LetterSizes> CREATOR = new Creator<LetterSizes>() {
        @Override
        public LetterSizes createFromParcel(Parcel in) {
            // The Distance is read with its own class loader so that its CREATOR can be found.
            final Distance distance = in.readParcelable(Distance.class.getClassLoader());
            final int passScore = in.readInt();
            final int failScore = in.readInt();
            // When writeDoubleArray was given null, createDoubleArray returns null here.
            final double[] logMar = in.createDoubleArray();

            return new LetterSizes(distance, passScore, failScore, logMar);
        }

        @Override
        public LetterSizes[] newArray(int size) {
            return new LetterSizes[size];
        }
    };
}

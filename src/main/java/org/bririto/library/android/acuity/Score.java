/*
 * Models an acuity result in two forms that share one abstract base, a decimal value and a
 * numerator/denominator fraction. Each subclass formats itself in toString using the default
 * locale and has its own Parcelable CREATOR. A parcel holds only the raw numbers, so the reader
 * must know which subclass to use.
 */
package org.bririto.library.android.acuity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public abstract class Score implements Parcelable {
    /**
     * Declared abstract so that every concrete score supplies its own text form instead of
     * inheriting the one from Object.
     */
    public abstract String toString();

    public static class DecimalScore extends Score {
        private final double score;

        public DecimalScore(double score) {
            this.score = score;
        }

        public double getScore() {
            return score;
        }

        @Override
        public String toString() {
            // Rounds to one decimal place in the default locale, so 0.75 prints as 0.8 in English,
            // or as 0,8 where a comma is the decimal separator.
            return String.format(Locale.getDefault(), "%.1f", score);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The single double is the whole parcel payload and is read back the same way by
            // CREATOR.
            dest.writeDouble(score);
        }

        public static final Creator<DecimalScore> CREATOR = new Creator<DecimalScore>() {
            @Override
            public DecimalScore createFromParcel(Parcel in) {
                return new DecimalScore(in.readDouble());
            }

            @Override
            public DecimalScore[] newArray(int size) {
                return new DecimalScore[size];
            }
        };
    }

    public static class FractionalScore extends Score {
        private final int numerator;
        private final int denominator;

        public FractionalScore(int numerator, int denominator) {
            this.numerator = numerator;
            this.denominator = denominator;
        }

        public int getNumerator() {
            return numerator;
        }

        public int getDenominator() {
            return denominator;
        }

        @Override
        public String toString() {
            // For example, numerator 6 and denominator 12 print as 6/12; the fraction is not
            // reduced, and any denominator, including zero, is printed as given.
            return String.format(Locale.getDefault(), "%d/%d", numerator, denominator);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The numerator is written before the denominator, which is the order createFromParcel
            // reads them back.
            dest.writeInt(numerator);
            dest.writeInt(denominator);
        }

        public static final Creator<FractionalScore> CREATOR = new Creator<FractionalScore>() {
            @Override
            public FractionalScore createFromParcel(Parcel in) {
                final int numerator = in.readInt();
                final int denominator = in.readInt();
                return new FractionalScore(numerator, denominator);
            }

            @Override
            public FractionalScore[] newArray(int size) {
                return new FractionalScore[size];
            }
        };
    }
}

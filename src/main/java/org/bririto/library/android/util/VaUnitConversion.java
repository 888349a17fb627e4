package org.bririto.library.android.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;

import org.caldelio.library.android.R;

/**
 * A utility class for converting to different visual acuity
 * units used.
 * <p/>
 * The conversion to and from some of the units are non mathematical,
 * but are hard-coded into an internal definitions list.
 */
@SuppressWarnings("MismatchedReadAndWriteOfArray")
public abstract class VaUnitConversion {

    /**
     * Must stay sorted by ascending logMar, because sublist and fromLogMar stop early on that
     * order. Entries built with a label carry no Snellen strings.
     */
    public static final VaUnit[] AVAILABLE_UNITS = {
            new VaUnit(-0.3, "6/3", "20/10"),
            new VaUnit(-0.2, "6/3.8", "20/12.5"),
            new VaUnit(-0.17, "6/4", "20/13"),
            new VaUnit(-0.1, "6/4.8", "20/16"),
            new VaUnit(-0.07, "6/5", "20/17"),
            new VaUnit(0, "6/6", "20/20"),
            new VaUnit(0.1, "6/7.5", "20/25"),
            new VaUnit(0.17, "6/9", "20/30"),
            new VaUnit(0.2, "6/9.5", "20/32"),
            new VaUnit(0.3, "6/12", "20/40"),
            new VaUnit(0.4, "6/15", "20/50"),
            new VaUnit(0.47, "6/18", "20/60"),
            new VaUnit(0.5, "6/19", "20/63"),
            new VaUnit(0.6, "6/24", "20/80"),
            new VaUnit(0.7, "6/30", "20/100"),
            new VaUnit(0.8, "6/36", "20/125"),
            new VaUnit(0.9, "6/48", "20/160"),
            new VaUnit(1.0, "6/60", "20/200"),
            new VaUnit(1.1, "6/75", "20/250"),
            new VaUnit(1.2, "6/95", "20/320"),
            new VaUnit(1.3, "3/60", "10/200"),
            new VaUnit(1.5, "2/60", "7/200"),
            new VaUnit(1.8, "1/60", "3/200"),
            new VaUnit(2.5, R.string.hand_movements),
            new VaUnit(3.0, R.string.perception_of_light),
            new VaUnit(4.0, R.string.no_perception_of_light),
    };

    /**
     * Both bounds are inclusive. sublist(0, 0.3) returns the five entries 6/6, 6/7.5, 6/9, 6/9.5
     * and 6/12.
     */
    public static VaUnit[] sublist(double min, double max) {
        ArrayList<VaUnit> units = new ArrayList<>();
        for (VaUnit unit : AVAILABLE_UNITS) {
            if (unit.logMar < min) {
                continue;
            }
            if (unit.logMar > max) {
                break;
            }
            units.add(unit);
        }
        return units.toArray(new VaUnit[units.size()]);
    }

    /**
     * A visual acuity unit type.
     */
    public enum UnitType {
        LOGMAR,
        SNELLEN_METRIC,
        SNELLEN_IMPERIAL;
    }

    /**
     * The projected visual angle.
     */
    public static class VaUnit {

        final double logMar;
        /**
         * A string resource id, or -1 for entries that have Snellen strings.
         */
        final int label;
        final String snellenMetric;
        final String snellenImperial;

        public VaUnit(double logMar, int label) {
            this.logMar = logMar;
            this.label = label;
            this.snellenMetric = null;
            this.snellenImperial = null;
        }

        public VaUnit(double logMar, String snellenMetric, String snellenImperial) {
            this.logMar = logMar;
            this.label = -1;
            this.snellenMetric = snellenMetric;
            this.snellenImperial = snellenImperial;
        }
    }

    /**
     * Converts the projected visual angle to a human-readable String.
     *
     * @param context the context
     * @param logMar  the angle as a logarithm of the minimum angle of resolution
     * @param type    the visual acuity unit type
     * @return a string representation of the angle
     */
    public static String fromLogMar(Context context, double logMar, UnitType type) {
        return fromLogMar(context, logMar, type, true);
    }

    /**
     * Converts the projected visual angle to a human-readable String.
     *
     * @param context the context
     * @param logMar  the angle as a logarithm of the minimum angle of resolution
     * @param type    the visual acuity unit type
     * @param appendSuffix whether to append the unit to the result
     * @return a string representation of the angle
     */
    public static String fromLogMar(Context context, double logMar, UnitType type, boolean appendSuffix) {
        // Values above the last entry are unknown. Values below -0.3 snap to 6/3.
        if (logMar > 4.0) {
            return context.getString(R.string.unknown);
        }
        VaUnit closest = null;
        double vaDelta = Double.MAX_VALUE;
        for (VaUnit unit : AVAILABLE_UNITS) {
            double delta = Math.abs(logMar - unit.logMar);
            // Across the sorted table the distance falls and then rises, so the first step that is
            // not closer ends the search. Equal distance also stops, keeping the lower entry. For
            // 0.45 the loop passes 0.4 and picks 0.47 (6/18), then stops at 0.5.
            if ((closest == null) || (delta < vaDelta)) {
                closest = unit;
                vaDelta = delta;
            } else {
                break;
            }
        }
        if (closest == null) {
            return context.getString(R.string.unknown);
        }
        // Labelled entries return their text whatever the unit type. For example, 2.4 snaps to
        // 2.5, hand movements.
        if (closest.label != -1) {
            return context.getString(closest.label);
        }
        switch (type) {
            case SNELLEN_IMPERIAL:
                return closest.snellenImperial;
            case SNELLEN_METRIC:
                return closest.snellenMetric;
            default:
                // LOGMAR prints the input value, not the snapped entry: 0.47 gives "0.5 logMAR".
                // Snellen types return the snapped entry's string.
                if(appendSuffix) {
                return String.format(Locale.getDefault(), "%.1f logMAR", logMar);
                 }
                else{
                    return String.format(Locale.getDefault(), "%.1f", logMar);
                }
        }
    }
}

/*
 * Gives the letter size for a logMAR value at a viewing distance, using the table row whose logMAR
 * is nearest to the value.
 */
package org.bririto.library.android.progression;

import org.bririto.library.android.acuity.Distance;

public class LetterSizeTable {

	/**
	 * Rows are in strictly descending logMAR order, and each row's sizes are indexed by Distance
	 * ordinal.
	 */
	private static final Mapping LETTER_SIZES[] = new Mapping[] {
			new Mapping(1.3, 1000.00, 1000.00, 1000.00, 29.10, 9.70),
			new Mapping(1.0, 58.20, 43.65, 29.10, 14.55, 4.85),
			new Mapping(0.9, 46.21, 34.66, 23.105, 11.5525, 3.85),
			new Mapping(0.8, 36.71, 27.53, 18.355, 09.1775, 3.06),
			new Mapping(0.7, 29.16, 21.87, 14.58, 7.29, 2.43),
			new Mapping(0.6, 23.16, 17.37, 11.58, 5.79, 1.93),
			new Mapping(0.5, 18.40, 13.80, 09.20, 4.60, 1.53),
			new Mapping(0.47, 17.70, 12.88, 8.58, 4.29, 1.29),
			new Mapping(0.4, 14.61, 10.96, 07.305, 3.6525, 1.22),
			new Mapping(0.3, 11.61, 08.71, 05.805, 2.9025, 0.97),
			new Mapping(0.2, 09.22, 06.91, 04.61, 2.305, 0.77),
			new Mapping(0.17, 8.61, 6.45, 4.3, 2.15, 0.65),
			new Mapping(0.1, 07.33, 05.50, 03.665, 1.8325, 0.61),
			new Mapping(0.0, 05.82, 04.37, 02.91, 1.455, 0.48),
			new Mapping(-0.07, 4.95, 3.71, 2.48, 1.24, 0.37),
			new Mapping(-0.1, 04.62, 03.47, 02.31, 1.16, 0.35),
			new Mapping(-0.17, 3.93, 2.95, 1.97, 0.98, 0.29),
			new Mapping(-0.2, 3.67, 2.75, 1.84, 0.92, 0.28),
			new Mapping(-0.3, 2.92, 2.19, 1.46, 0.73, 0.22) };

	public static double getSize(double logMar, Distance distance) {
		Mapping best = null;
		double smallestDiff = Double.MAX_VALUE;
		// Stops at the first row whose difference does not shrink, which relies on the descending
		// order. For 0.45 the row for 0.5 differs by 0.05, the row for 0.47 by 0.02, and the row
		// for 0.4 by 0.05, so the scan stops and picks 0.47.
		for (Mapping mapping : LETTER_SIZES) {
			double diff = Math.abs(mapping.logMar - logMar);
			if (diff < smallestDiff) {
				smallestDiff = diff;
				best = mapping;
			}
			else {
				break;
			}
		}
		// Each row holds five sizes, so the Distance ordinal must be below five.
		return best.sizes[distance.ordinal()];
	}

	private static class Mapping {
		final double logMar;
		final double[] sizes;
		Mapping(double logMar, double ... sizes) {
			this.logMar = logMar;
			this.sizes = sizes;
		}
	}
}

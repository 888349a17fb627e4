/*
 * Describes a test given at a viewing distance. Each test can hold a fallback test in failed, so
 * tests form a chain. OptoType tests pair a symbol type with a Progression and work out the
 * displayed size from the progression's current level and the distance. The Clinical and Rapid
 * subclasses fix the distance and the list of levels.
 */
package org.bririto.library.android.progression;

import java.io.Serializable;

import org.bririto.library.android.acuity.Distance;

public abstract class Test implements Serializable {

	private final Distance distance;

	/**
	 * The test to run after this one fails; null ends the chain.
	 */
	private final Test failed;

	public Test(Distance distance, Test failed) {
		this.distance = distance;
		this.failed = failed;
	}

	public Distance distance() {
		return distance;
	}

	public Test failed() {
		return failed;
	}

	public static class Fingers extends Test {
		public Fingers(Distance distance) {
			this(distance, null);
		}

		public Fingers(Distance distance, Test failed) {
			super(distance, failed);
		}
	}

	public static class Movement extends Test {
		public Movement(Distance distance) {
			this(distance,null);
		}

		public Movement(Distance distance, Test failed) {
			super(distance, failed);
		}
	}

	public static class Light extends Test {
		public Light(Distance distance) {
			this(distance,null);
		}

		public Light(Distance distance, Test failed) {
			super(distance, failed);
		}
	}

	public static class BeyondOptoType extends Fingers {
		public BeyondOptoType() {
			// Builds a chain of Fingers, then Movement, then Light, all at 0.3 m; Light has no
			// further fallback.
			super(Distance.POINT_THREE_METER, new Movement(Distance.POINT_THREE_METER, new Light(Distance.POINT_THREE_METER)));
		}
	}



	public static class OptoType extends Test {

		/**
		 * Fully qualified because this nested class has the same simple name.
		 */
		private final org.bririto.library.android.acuity.OptoType optoType;

		private final Progression<Double> progression;

		public OptoType(Distance distance, org.bririto.library.android.acuity.OptoType optoType, Progression<Double> progression) {
			this(distance, optoType, progression, null);
		}

		public OptoType(Distance distance, org.bririto.library.android.acuity.OptoType optoType,
						Progression<Double> progression, Test failed) {
			super(distance, failed);
			this.optoType = optoType;
			this.progression = progression;
		}

		public org.bririto.library.android.acuity.OptoType optoType() {
			return optoType;
		}

		public Progression progression() {
			return progression;
		}

		/**
		 * Follows progression.current, so the size reflects the level chosen by the latest next
		 * call, or the first level before any call.
		 */
		public double size() {
			return LetterSizeTable.getSize(progression.current(), distance());
		}

	}

	public static class Clinical2m extends OptoType {

		public Clinical2m(org.bririto.library.android.acuity.OptoType optoType, Test failed) {
			// Uses Clinical's default pass and fail thresholds of 3 and 3.
			super(Distance.TWO_METERS, optoType, new Clinical(
					new double[] {1.0, 0.9, 0.8, 0.7, 0.6, 0.5,
							0.4, 0.3, 0.2, 0.1, 0.0, -0.1}), failed);
		}
	}

	public static class Clinical1m extends OptoType {

		public Clinical1m(org.bririto.library.android.acuity.OptoType optoType, Test failed) {
			// Only three levels, so hasNext stops after a short search.
			super(Distance.ONE_METER, optoType, new Clinical(
					new double[] {1.3, 1.0, 0.9}), failed);
		}
	}

	public static class Clinical03m extends OptoType {

		public Clinical03m(org.bririto.library.android.acuity.OptoType optoType, Test failed) {
			super(Distance.POINT_THREE_METER, optoType, new Clinical(
					new double[] {1.3, 1.0, 0.9, 0.8, 0.7, 0.6,
							0.5, 0.4, 0.3, 0.2, 0.1, 0.0}), failed);
		}
	}

	public static class Rapid2m extends OptoType {

		public Rapid2m(org.bririto.library.android.acuity.OptoType optoType, Test failed) {
			// Rapid needs exactly two levels and defaults to a pass threshold of 4 and a fail
			// threshold of 2.
			super(Distance.TWO_METERS, optoType, new Rapid(
					new double[] {1.0, 0.3}), failed);
		}
	}

}

/*
 * Shows each level a fixed number of times in order and counts total and correct answers across
 * all levels. A score is only available once the index has moved past the last level.
 */
package org.bririto.library.android.progression;

import java.io.Serializable;

import org.bririto.library.android.acuity.Score;

public class Exhaustive extends Progression<Double> {

	private final Line[] lines;

	private int attempts = 0;
	private int correct = 0;
	private int lineIndex = 0;
	private int repeat = 0;

	public Exhaustive(Line[] lines) {
		this.lines = lines;
	}

	public Exhaustive(double[] levels) {
		this(levels, 3);
	}

	public Exhaustive(double[] levels, int repeat) {
		this(getLines(levels, repeat));
	}

	@Override
	public boolean hasNext() {
		return lineIndex < lines.length;
	}

	@Override
	public Double next() {
		if (++repeat >= lines[lineIndex].count) {
			repeat = 0;
			lineIndex++;
		}
		// Returns null once the last line has been used up, the same point at which hasNext turns
		// false.
		return hasNext() ? current() : null;
	}

	@Override
	public Double current() {
		return lines[lineIndex].logMar;
	}

	@Override
	public int attempts() {
		return attempts;
	}

	@Override
	public void report(boolean isPassed) {
		attempts++;
		if (isPassed) {
			correct++;
		}
	}

	@Override
	public Score.FractionalScore score() {
		// Only a finished run gives a fraction of correct answers over all attempts.
		return (lineIndex < lines.length) ? null : new Score.FractionalScore(correct, attempts);
	}

	private static Line[] getLines(double[] levels, int repeat) {
		Line[] lines = new Line[levels.length];
		for (int i = 0; i < levels.length; ++i) {
			lines[i] = new Line(levels[i], repeat);
		}
		return lines;
	}

	public static class Line implements Serializable {
		private final double logMar;
		private final int count;

		public Line(double logMar, int count) {
			this.logMar = logMar;
			this.count = count;
		}

		public double getLogMar() {
			return logMar;
		}

		public int getCount() {
			return count;
		}
	}
}

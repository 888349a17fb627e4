/*
 * Runs an adaptive test over an ordered list of lines and keeps a correct and incorrect tally for
 * each line. Callers loop through hasNext, next and report: next picks currentLine from the
 * tallies, and report credits the tally of the line that next chose. A line counts as passed or
 * failed once its correct or incorrect tally reaches the thresholds given to the constructor. The
 * test stops when the first line fails, when the last line passes, or when the highest passed line
 * sits directly below the lowest failed one.
 */
package org.bririto.library.android.progression;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractClinical<T> extends Progression<T> {

	protected final List<T> lines;
	protected final int count;

	protected final int first;
	protected final int last;

	protected int currentLine;
	protected final LineScore[] results;

	public AbstractClinical(List<T> lines, int passScore, int failScore) {
		this.lines = Collections.unmodifiableList(lines);
		this.count = lines.size();
		first = 0;
		last = count - 1;
		currentLine = 0;
		results = new LineScore[count];
		for (int i = 0; i < count; ++i) {
			results[i] = new LineScore(passScore, failScore);
		}
	}

	@Override
	public boolean hasNext() {
		// With nothing tested, lowestFailed gives count and highestPassed gives -1, so the gap
		// check 0 != count keeps the test going.
		int lowestFailed = lowestFailed(); // lowest line that has been
											// failed
		if (lowestFailed == first) {
			return false; // the first line has been failed
		} else {
			int highestPassed = highestPassed(); // highest line that has
													// been passed
			return (highestPassed + 1 != lowestFailed) // lines left between
														// those
					&& highestPassed != last; // and stop at last level
		}
	}

	@Override
	public T next() {
		int highestPromising = highestPromising(); // high score
		int lowestDoubtful = lowestDoubtful(); // low score
		int n = attempts();

		// set current line
		if (n == 0) {
			currentLine = first;
		} else if (n == 1 && lowestDoubtful != first) {
			currentLine = Math.min(2, last);
		} else {
			// Takes the midpoint between the best line and the worst line, then steps one line up
			// if that line is already passed or one down if it is already failed.
			currentLine = Math.min(Math.round((highestPromising + lowestDoubtful) / 2f), last);
			LineScore result = results[currentLine];
			if ((currentLine < last) && (result.passed())) {
				currentLine++;
			} else if (currentLine > first && result.failed()) {
				currentLine--;
			}
		}

		return current();
	}

	@Override
	public T current() {
		return lines.get(currentLine);
	}

	@Override
	public void report(boolean isPassed) {
		// Records the answer against the line chosen by the last next call, so report must follow
		// next.
		LineScore result = results[currentLine];
		if (isPassed) {
			++result.correct;
		} else {
			++result.incorrect;
		}
	}

	@Override
	public int attempts() {
		// Totals the answers across every line; next uses this count to tell the first and second
		// picks from later ones.
		int count = 0;
		for (LineScore score : results) {
			count += score.correct + score.incorrect;
		}
		return count;
	}

	protected int highestPassed() {
		for (int i = last; i >= first; --i) {
			if (results[i].passed()) {
				return i;
			}
		}
		// -1 means no line has been passed; callers compare it against first.
		return -1;
	}

	private int lowestFailed() {
		for (int i = first; i <= last; ++i) {
			if (results[i].failed()) {
				return i;
			}
		}
		// count is one past the last index and means no line has been failed.
		return count;
	}

	private int highestPromising() {
		for (int i = last; i >= first; --i) {
			if (results[i].passed() || results[i].promising()) {
				return i;
			}
		}
		return -1;
	}

	private int lowestDoubtful() {
		for (int i = first; i <= last; ++i) {
			if (results[i].failed() || results[i].doubtful()) {
				return i;
			}
		}
		// With no doubtful line, the upper bound of the search falls back to the last line.
		return last;
	}

	protected static List<Double> asList(double[] values) {
		List<Double> list = new ArrayList<Double>(values.length);
		for (double value : values) {
			list.add(value);
		}
		return list;
	}

	/**
	 * A line can be promising and passed at once; an untested line is neither promising nor
	 * doubtful.
	 */
	public static class LineScore implements Serializable {
		int correct = 0;
		int incorrect = 0;
		private final int passScore;
		private final int failScore;

		public LineScore(int passScore, int failScore) {
			this.passScore = passScore;
			this.failScore = failScore;
		}

		public int attempts() {
			return correct + incorrect;
		}

		public boolean untested() {
			return (correct == 0 && incorrect == 0);
		}

		public boolean passed() {
			return correct >= passScore;
		}

		public boolean failed() {
			return incorrect >= failScore;
		}

		public boolean promising() {
			return !untested() && correct >= incorrect;
		}

		public boolean doubtful() {
			return incorrect > correct;
		}
	}
}

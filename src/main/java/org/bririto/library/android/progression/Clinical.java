package org.bririto.library.android.progression;

import java.util.List;

import org.bririto.library.android.acuity.Score;

public class Clinical extends AbstractClinical<Double> {

	public Clinical(double[] lines) {
		this(asList(lines));
	}

	public Clinical(List<Double> lines) {
		// Three correct answers pass a line; three wrong answers fail it.
		this(lines, 3, 3);
	}

	public Clinical(List<Double> lines, int passScore, int failScore) {
		super(lines, passScore, failScore);
	}

	@Override
	public Score.DecimalScore score() {
		int highestPassed = highestPassed(); // highest line that has been
												// passed
		if (highestPassed < first) {
			return null; // no line passed yet
		} else if (highestPassed == last) { // nothing failed, return last level
			return new Score.DecimalScore(lines.get(highestPassed));
		}

		// interpolating success to get a better score
		int failedLine = highestPassed + 1;
		double a = lines.get(highestPassed); // logMar
		double b = lines.get(failedLine); // logMar

		LineScore result = results[failedLine];
		float x = (float) result.correct / result.attempts();

		return new Score.DecimalScore(a + (b - a) * x);
	}

}

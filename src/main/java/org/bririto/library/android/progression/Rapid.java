/*
 * Variant for exactly two lines. It shows the second line while the first is passed or promising
 * and the second is still undecided; otherwise it shows the first.
 */
package org.bririto.library.android.progression;

import java.util.List;

public class Rapid extends Clinical {

	public Rapid(double[] levels) {
		this(asList(levels));
	}

	public Rapid(List<Double> lines) {
		this(lines, 4, 2);
	}

	public Rapid(List<Double> lines, int passScore, int failScore) {
		super(lines, passScore, failScore);
		// The super constructor has already run when this check rejects a list whose size is not
		// two.
		if (lines.size() != 2) {
			throw new IllegalArgumentException("rapid tests can only have 2 lines");
		}
	}

	@Override
	public Double next() {
		if ((results[0].promising() || results[0].passed()) && !results[1].passed()
				&& !results[1].failed()) {
			currentLine = 1;
		} else {
			currentLine = 0;
		}
		return lines.get(currentLine);
	}



}

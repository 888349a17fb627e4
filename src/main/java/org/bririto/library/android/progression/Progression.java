/*
 * Declares the cycle a test sequence follows: check hasNext, call next, report the outcome, then
 * read the score.
 */
package org.bririto.library.android.progression;

import java.io.Serializable;

import org.bririto.library.android.acuity.Score;

public abstract class Progression<T> implements Serializable {

	public abstract boolean hasNext();

	public abstract T next();

	public abstract int attempts();

	public abstract T current();

	public abstract void report(boolean isPassed);

	public abstract Score score();

}

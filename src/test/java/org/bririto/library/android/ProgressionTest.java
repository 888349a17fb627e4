/*
 * Drives the Clinical, Rapid and Exhaustive progressions with simple answer rules, checking the
 * lines shown, the final score and the attempt count, and checks LetterSizeTable's lookup of
 * letter sizes by logMAR and distance. run is the shared loop: it records the current line,
 * reports whether that line was seen, and advances only while letters remain, capped at 100 so a
 * progression that never ends fails the final assertion instead of hanging.
 */
package org.bririto.library.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.bririto.library.android.acuity.Distance;
import org.bririto.library.android.acuity.Score;
import org.bririto.library.android.progression.Clinical;
import org.bririto.library.android.progression.Exhaustive;
import org.bririto.library.android.progression.LetterSizeTable;
import org.bririto.library.android.progression.Progression;
import org.bririto.library.android.progression.Rapid;
import org.junit.Test;

/** The rules of the progressions, answered as LetterFragment answers them. */
public class ProgressionTest {

    /** Answers letters by the given rule until the progression ends; returns the lines shown. */
    private static String run(Progression<Double> progression, java.util.function.Predicate<Double> seen) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 100 && progression.hasNext(); i++) {
            double line = progression.current();
            shown.append(line).append(' ');
            progression.report(seen.test(line));
            // report can end the progression, so next is called only when another letter remains.
            if (progression.hasNext()) {
                progression.next();
            }
        }
        assertFalse(progression.hasNext());
        return shown.toString().trim();
    }

    @Test
    public void clinicalHalvesTowardsTheLastLineSeen() {
        Clinical clinical = new Clinical(new double[] {1.0, 0.9, 0.8, 0.7, 0.6, 0.5, 0.4});
        // Lines down to 0.45 are seen: the run skips down 1.0, 0.8, 0.6 while the letters are
        // seen, then moves between 0.5 and 0.4 and settles on 0.5, the smallest line seen, after
        // nine letters.
        assertEquals("1.0 0.8 0.6 0.5 0.4 0.4 0.4 0.5 0.5", run(clinical, line -> line >= 0.45));
        assertEquals(0.5, ((Score.DecimalScore) clinical.score()).getScore(), 1e-9);
        assertEquals(9, clinical.attempts());
    }

    @Test
    public void clinicalInterpolatesIntoAHalfSeenLine() {
        Clinical clinical = new Clinical(new double[] {1.0, 0.5, 0.3});
        // One-element array so the lambda can count letters; only the first letter shown at 0.3 is
        // seen.
        int[] letter = {0};
        // at 0.3, one letter in four is seen
        run(clinical, line -> line > 0.4 || letter[0]++ == 0);
        // The score lies between the last full line and the partly seen one: 0.5 + (0.3 - 0.5) *
        // 0.25 = 0.45.
        assertEquals(0.5 + (0.3 - 0.5) * 0.25, ((Score.DecimalScore) clinical.score()).getScore(), 1e-6);
    }

    @Test
    public void clinicalEndsWithoutAScoreWhenTheFirstLineFails() {
        Clinical clinical = new Clinical(new double[] {1.0, 0.5});
        // Missing the first line three times ends the run with a null score.
        assertEquals("1.0 1.0 1.0", run(clinical, line -> false));
        assertNull(clinical.score());
    }

    @Test
    public void rapidScreensTwoLines() {
        Rapid rapid = new Rapid(new double[] {1.0, 0.3});
        // When every letter is seen, Rapid shows the large line once and then the small line four
        // times; if the first line is missed twice, it ends without a score.
        assertEquals("1.0 0.3 0.3 0.3 0.3", run(rapid, line -> true));
        assertEquals(0.3, ((Score.DecimalScore) rapid.score()).getScore(), 1e-9);

        rapid = new Rapid(new double[] {1.0, 0.3});
        assertEquals("1.0 1.0", run(rapid, line -> false));
        assertNull(rapid.score());
    }

    @Test(expected = IllegalArgumentException.class)
    public void rapidNeedsTwoLines() {
        // An array of three lines is refused.
        new Rapid(new double[] {1.0, 0.5, 0.3});
    }

    @Test
    public void exhaustiveShowsEveryLineAndEndsWithTheFraction() {
        Exhaustive exhaustive = new Exhaustive(new double[] {1.0, 0.5}, 2);
        // With two letters per line, each line is shown twice; only 1.0 is seen, so two of four
        // letters pass and the score is 2/4.
        assertEquals("1.0 1.0 0.5 0.5", run(exhaustive, line -> line > 0.7));
        assertEquals("2/4", exhaustive.score().toString());
    }

    @Test
    public void letterSizesAreTheNearestLineAtTheDistance() {
        // Sizes come from a table for each distance; 0.31 takes the nearest line, and the last two
        // cases fix the results at the high and low extremes.
        assertEquals(29.10, LetterSizeTable.getSize(1.0, Distance.TWO_METERS), 0);
        assertEquals(5.82, LetterSizeTable.getSize(0.0, Distance.FOUR_METERS), 0);
        assertEquals(0.97, LetterSizeTable.getSize(0.31, Distance.POINT_THREE_METER), 0);
        assertEquals(1000.0, LetterSizeTable.getSize(2.0, Distance.THREE_METERS), 0);
        assertEquals(0.22, LetterSizeTable.getSize(-1.0, Distance.POINT_THREE_METER), 0);
    }
}

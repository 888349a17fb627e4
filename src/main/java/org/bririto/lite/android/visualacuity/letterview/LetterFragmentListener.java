package org.bririto.lite.android.visualacuity.letterview;

import org.bririto.library.android.acuity.Score;

/**
 * Told by the test fragments how the patient did.
 */
public interface LetterFragmentListener {
    /** The patient failed the test. */
    void notifyLetterTestFailed();

    /** The patient reached the given score. */
    void notifyLetterTestSucceeded(Score score);

    /** The patient missed a letter; the next one may grow. */
    void notifyLetterGrow();
}

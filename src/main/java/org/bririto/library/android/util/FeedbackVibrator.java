/*
 * Turns each feedback event into a fixed vibration pattern played once.
 */
package org.bririto.library.android.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * Feedback implementation that uses a {@link Vibrator} instance.
 */
public class FeedbackVibrator implements Feedback {

    /**
     * Patterns alternate off and on times in ms, starting with a zero delay; incorrect buzzes 200,
     * pauses 100 and buzzes 400, 700 ms in all.
     */
    private static final long[] VIBRATE_CORRECT = {0L, 100L};
    private static final long[] VIBRATE_INCORRECT = {0L, 200L, 100L, 400L};
    private static final long[] VIBRATE_COMPLETE = {0L, 200L, 100L, 200L, 100L, 400L};

    private final Vibrator vibrator;

    public FeedbackVibrator(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void correct() {
        // A repeat index of -1 plays the pattern once.
        vibrator.vibrate(VIBRATE_CORRECT, -1);
    }

    @Override
    public void incorrect() {
        vibrator.vibrate(VIBRATE_INCORRECT, -1);
    }

    @Override
    public void complete() {
        vibrator.vibrate(VIBRATE_COMPLETE, -1);
    }

    @Override
    public void release() {
    }
}

/*
 * Carries a test Score and a SightSim mode flag to ResultsActivity. The receiver wraps its
 * incoming intent with the copy constructor to read them back.
 */
package org.bririto.lite.android.intents;

import android.content.Context;
import android.content.Intent;

import org.bririto.library.android.acuity.Score;
import org.bririto.lite.android.activities.ResultsActivity;

public class ResultsIntent extends Intent {
    private static final String EXTRA_SCORE = "EXTRA_SCORE";
    private static final String EXTRA_SIGHTSIM = "EXTRA_SIGHTSIM";

    public ResultsIntent(Intent intent) {
        super(intent);
    }

    public ResultsIntent(Context packageContext, Score score, boolean SightSimMode) {
        super(packageContext, ResultsActivity.class);

        putExtra(EXTRA_SCORE, score);
        putExtra(EXTRA_SIGHTSIM, SightSimMode);
    }

    public Score getScore() {
        return getParcelableExtra(EXTRA_SCORE);
    }

    /**
     * Returns false when the flag was never put, for example on an intent not built by this class.
     */
    public boolean getSightSim() {
        return getBooleanExtra(EXTRA_SIGHTSIM, false);
    }
}

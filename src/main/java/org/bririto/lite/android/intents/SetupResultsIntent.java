/*
 * Holds setup Results as an extra on an intent with no target component. Wrapping a received
 * intent with the copy constructor lets getResults read them back.
 */
package org.bririto.lite.android.intents;

import android.content.Intent;

import org.bririto.lite.android.domain.setup.Results;

public class SetupResultsIntent extends Intent {
    private static final String EXTRA_RESULTS = "EXTRA_RESULTS";

    public SetupResultsIntent(Intent intent) {
        super(intent);
    }

    public SetupResultsIntent(Results results) {
        super();
        putExtra(EXTRA_RESULTS, results);
    }

    public Results getResults() {
        return getParcelableExtra(EXTRA_RESULTS);
    }
}

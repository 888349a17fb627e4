/*
 * Runs the setup step described in the starting intent. It returns the results in a
 * SetupResultsIntent with RESULT_OK, or RESULT_CANCELED when the fragment aborts.
 */
package org.bririto.lite.android.activities;

import android.os.Bundle;

import org.bririto.lite.android.domain.setup.Results;
import org.bririto.lite.android.fragments.SetupFragment;
import org.bririto.lite.android.intents.SetupIntent;
import org.bririto.lite.android.intents.SetupResultsIntent;

public class SetupActivity extends AbstractPeekActivity implements SetupFragment.Listener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // Runs only on a fresh start; after recreation the fragment manager restores the
            // fragment with its arguments.
            setFragment(SetupFragment.newInstance(new SetupIntent(getIntent()).getSetup()));
        }
    }

    @Override
    public void setupDone(Results results) {
        setResult(RESULT_OK, new SetupResultsIntent(results));
        finish();
    }

    @Override
    public void setupAborted() {
        setResult(RESULT_CANCELED);
        finish();
    }
}

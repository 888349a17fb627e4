/*
 * Shows the score and sight-sim data from the starting intent in a results fragment. It finishes
 * when the user is done and, on request, opens a sight simulation for a score.
 */
package org.bririto.lite.android.activities;

import android.os.Bundle;

import org.bririto.library.android.intergration.intents.PeekSightSimIntent;
import org.bririto.lite.android.fragments.ResultsFragment;
import org.bririto.lite.android.intents.ResultsIntent;
import org.bririto.lite.android.util.AnalyticsUtil;

public class ResultsActivity extends AbstractPeekActivity implements ResultsFragment.Listener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            AnalyticsUtil.sendScreenView(this);

            ResultsIntent intent = new ResultsIntent(getIntent());
            setFragment(ResultsFragment.newInstance(intent.getScore(), intent.getSightSim()));
        }
    }

    @Override
    public void resultsDone() {
        finish();
    }

    @Override
    public void openSightSim(double score) {
        // The string argument is passed as it stands. The simulation starts on top of this
        // activity, which stays open.
        startActivity(new PeekSightSimIntent(this, SightSimActivity.class, "none", score));
    }
}

/*
 * Shows the settings fragment with a done item in the action bar. Done builds a fresh test intent
 * with fixed options, starts the visual acuity test and closes settings.
 */
package org.bririto.lite.android.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import org.bririto.library.android.intergration.intents.PeekAcuityIntent;
import org.bririto.lite.android.R;
import org.bririto.lite.android.fragments.SettingsFragment;
import org.bririto.lite.android.util.AnalyticsUtil;
import org.bririto.lite.android.visualacuity.VisualAcuityActivity;

public class SettingsActivity extends AbstractPeekActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            AnalyticsUtil.sendScreenView(this);

            setFragment(new SettingsFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.done, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_done) {
            // the eye is left to the eye choice of the test
            PeekAcuityIntent intent = new PeekAcuityIntent(getApplicationContext(),
                    VisualAcuityActivity.class);
            intent.setInstructionsLevel("basic");
            intent.setIncludeBeyondOptotype(true);
            intent.setDisplayResultScreen(true);

            // Settings finishes right after the test starts, so back from the test does not return
            // here.
            startActivity(intent);
            finish();
            return true;
        }
        // Any other item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Hosts the sight simulation screen and, on request, hands off to a fresh visual acuity test. The
 * first creation records a screen view, asks for camera permission and shows a fragment built from
 * the LogMAR value carried by the launching intent; the fragment calls back through the listener
 * when the user wants a new test.
 */
package org.bririto.lite.android.activities;

import android.Manifest;
import android.os.Bundle;

import org.bririto.library.android.intergration.intents.PeekAcuityIntent;
import org.bririto.library.android.intergration.intents.PeekSightSimIntent;
import org.bririto.lite.android.fragments.SightSimFragment;
import org.bririto.lite.android.util.AnalyticsUtil;
import org.bririto.lite.android.util.PermissionsUtil;
import org.bririto.lite.android.visualacuity.VisualAcuityActivity;

public class SightSimActivity extends AbstractFullscreenActivity
        implements SightSimFragment.SightSimListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs only on first creation; after recreation the fragment manager restores the
        // fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            AnalyticsUtil.sendScreenView(this);

            PermissionsUtil.getPermission(this, Manifest.permission.CAMERA);

            PeekSightSimIntent intent = new PeekSightSimIntent(getIntent());
            setFragment(SightSimFragment.newInstance(intent.getLogMar()));
        }
    }

    @Override
    public void onNewTest() {
        PeekAcuityIntent intent = new PeekAcuityIntent(getApplicationContext(),
                VisualAcuityActivity.class);
        intent.setInstructionsLevel("basic");
        intent.setEyeToTest("either");
        intent.setIncludeBeyondOptotype(true);
        intent.setDisplayResultScreen(true);

        startActivity(intent);
        finish();
    }
}

/*
 * Runs the calibration screen; once the fragment reports a confirmation, it records this in
 * analytics and returns RESULT_OK to the caller.
 */
package org.bririto.lite.android.activities;

import android.os.Bundle;

import org.bririto.lite.android.fragments.CalibrationFragment;
import org.bririto.lite.android.util.AnalyticsUtil;

public class CalibrationActivity extends AbstractPeekActivity implements CalibrationFragment.Listener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the fragment, so neither the fragment nor
        // the screen view is added twice.
        if (savedInstanceState == null) {
            AnalyticsUtil.sendScreenView(this);

            setFragment(new CalibrationFragment());
        }
    }

    @Override
    public void onCalibrationConfirmed(boolean confirmed) {
        AnalyticsUtil.sendCalibrationConfirmed(this);
        setResult(RESULT_OK);
        finish();
    }
}

/*
 * Opens the home screen and shows the terms and analytics dialogs on a first run. Other screens
 * can stand in for home through the back stack.
 */
package org.bririto.lite.android.activities;

import android.os.Bundle;

import org.bririto.lite.android.fragments.AbstractPeekFragment;
import org.bririto.lite.android.fragments.HomeFragment;
import org.bririto.lite.android.fragments.dialog.AllowAnalyticsDialog;
import org.bririto.lite.android.fragments.dialog.TermsDialog;
import org.bririto.lite.android.util.AnalyticsUtil;
import org.bririto.lite.android.util.Preferences;

public class HomeActivity extends AbstractPeekActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skipped on recreation, because the fragment manager restores the home fragment, and the
        // screen view should not be counted again.
        if (savedInstanceState == null) {
            AnalyticsUtil.sendScreenView(this);

            setFragment(new HomeFragment());

            if (new Preferences(this).firstRun()) {
                // the terms show on top of the analytics question
                new AllowAnalyticsDialog().show(getSupportFragmentManager());
                new TermsDialog().show(getSupportFragmentManager());
            }
        }
    }

    /** Shows another fragment in place of the home screen; back returns home. */
    public void replaceFragment(AbstractPeekFragment fragment) {
        // Unlike setFragment, this adds the replacement to the back stack. Back then restores the
        // home fragment, and its recreated view sets the title again.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }
}

/*
 * Launches SetupActivity with a Setup stored as a parcelable extra. The copy constructor wraps a
 * received intent so getSetup can read it, and getSetup returns null if the extra is absent.
 */
package org.bririto.lite.android.intents;

import android.content.Context;
import android.content.Intent;

import org.bririto.lite.android.activities.SetupActivity;
import org.bririto.lite.android.domain.setup.Setup;

public class SetupIntent extends Intent {
    private static final String EXTRA_SETUP = "EXTRA_SETUP";

     public SetupIntent(Intent intent) {
        super(intent);
    }

    public SetupIntent(Context packageContext, Setup setup) {
        super(packageContext, SetupActivity.class);

        putExtra(EXTRA_SETUP, setup);
    }

    public Setup getSetup() {
        return getParcelableExtra(EXTRA_SETUP);
    }
}

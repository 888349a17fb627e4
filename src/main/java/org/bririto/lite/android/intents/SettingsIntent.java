/*
 * Explicit intent that opens SettingsActivity from the given context, with no extras attached.
 */
package org.bririto.lite.android.intents;

import android.content.Context;
import android.content.Intent;

import org.bririto.lite.android.activities.SettingsActivity;

public class SettingsIntent extends Intent {
    public SettingsIntent(Context packageContext) {
        super(packageContext, SettingsActivity.class);
    }
}

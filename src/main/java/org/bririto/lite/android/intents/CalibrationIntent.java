/*
 * Explicit intent that launches CalibrationActivity from the given context; it adds no extras.
 */
package org.bririto.lite.android.intents;

import android.content.Context;
import android.content.Intent;

import org.bririto.lite.android.activities.CalibrationActivity;

public class CalibrationIntent extends Intent {
    public CalibrationIntent(Context packageContext) {
        super(packageContext, CalibrationActivity.class);
    }
}

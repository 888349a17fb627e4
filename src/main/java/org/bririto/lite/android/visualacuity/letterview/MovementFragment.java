/*
 * Supplies the hand movement step to the drawable-based test base class. It provides the movement
 * drawable to show, the hand movements score recorded on a pass, and the name that labels the
 * test.
 */
package org.bririto.lite.android.visualacuity.letterview;

import android.content.Context;
import android.graphics.drawable.Drawable;

import org.bririto.library.android.acuity.Score;
import org.bririto.library.android.intergration.intents.PeekAcuityIntent;
import org.bririto.lite.android.drawable.MovementDrawable;

public class MovementFragment extends AbstractDrawableTestFragment {
    @Override
    public Drawable getTestDrawable(Context context) {
        return new MovementDrawable(context);
    }

    @Override
    public Score getPassScore() {
        return new Score.DecimalScore(PeekAcuityIntent.LOGMAR_HAND_MOVEMENTS);
    }

    @Override
    public String getTestName() {
        return "Movement";
    }
}

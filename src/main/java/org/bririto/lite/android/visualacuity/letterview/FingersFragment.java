/*
 * The count-fingers test: it shows a random number of fingers and, on a correct answer, passes
 * with the count-fingers logMAR score.
 */
package org.bririto.lite.android.visualacuity.letterview;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Random;

import org.bririto.library.android.acuity.Score;
import org.bririto.library.android.intergration.intents.PeekAcuityIntent;
import org.bririto.lite.android.drawable.FingersDrawable;
import org.bririto.lite.android.util.AnalyticsUtil;

public class FingersFragment extends AbstractDrawableTestFragment {
    private static final int MAX_FINGERS = 5;

    @Override
    public Drawable getTestDrawable(Context context) {
        // nextInt gives 0 to 4, so the count is 1 to 5. A new count is drawn on each view
        // creation, including after recreation.
        return new FingersDrawable(context, 1 + new Random().nextInt(MAX_FINGERS));
    }

    @Override
    public Score getPassScore() {
        return new Score.DecimalScore(PeekAcuityIntent.LOGMAR_COUNTS_FINGERS);
    }

    @Override
    public String getTestName() {
        return AnalyticsUtil.NAME_COUNT_FINGERS;
    }
}

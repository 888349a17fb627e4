/*
 * Draws one full-height bar that slides from left to right and back across the canvas, easing at
 * each end. It takes its position from the animation clock on each draw and asks to be drawn
 * again, so it animates for as long as it is shown.
 */
package org.bririto.lite.android.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class MovementDrawable extends DensityAwareDrawable {
    private static final long ANIMATION_DURATION = 1600;
    private static final Interpolator ANIMATION_INTERPOLATOR = new AccelerateDecelerateInterpolator();

    public MovementDrawable(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas) {
        // Gives a value in [0, 2) over a 3200 ms cycle; the fold below turns it into 0→1→0, so
        // 2400 ms gives 1.5 and then 0.5.
        float offset = (float) (AnimationUtils.currentAnimationTimeMillis() % (ANIMATION_DURATION * 2)) / ANIMATION_DURATION;

        if (offset > 1) {
            offset = 2 - offset;
        }

        final int width = canvas.getWidth();
        // The bar is at most 5 inches wide and never wider than half the canvas.
        final float size = Math.min(toPixelsX(5, Unit.INCH), (float) width / 2f);

        // Scales by width minus bar size, so the bar stays fully on screen at both ends.
        float position = (width - size) * ANIMATION_INTERPOLATOR.getInterpolation(offset);

        canvas.drawRect(position, 0, position + size, canvas.getHeight(), getPaint());
        // Schedules another draw; this is what keeps the bar moving.
        invalidateSelf();
    }
}

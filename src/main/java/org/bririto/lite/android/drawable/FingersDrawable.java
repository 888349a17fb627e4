package org.bririto.lite.android.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;

/**
 * Draws a centred row of full-height vertical bars, one per finger, sized in centimetres but
 * capped relative to canvas width.
 */
public class FingersDrawable extends DensityAwareDrawable {
    private final int fingers;

    public FingersDrawable(Context context, int fingers) {
        super(context);
        this.fingers = fingers;
    }

    @Override
    public void draw(Canvas canvas) {
        final int width = canvas.getWidth();
        final int height = canvas.getHeight();
        // Caps both sizes on narrow screens: bars are at most 1.5 and gaps at most 1 of these
        // width units.
        final float maxWidth = (float) width / 13.5f;

        final float size = Math.min(toPixelsX(1.5f, Unit.CM), maxWidth * 1.5f);
        final float gap = Math.min(toPixelsX(1f, Unit.CM), maxWidth);

        // The row spans all bars plus the gaps between them; for example, on a 1080 px canvas at
        // 320 dpi, bars are 120 and gaps 80, so 5 fingers span 920 and start at 80.
        float distance = size * fingers + gap * (fingers - 1);
        float left = width / 2 - distance / 2.0f;
        int position = 0;

        // Each step moves one bar plus one gap, so the loop draws one bar for each finger.
        while (position < distance) {
            canvas.drawRect(left + position, 0, left + position + size, height, getPaint());
            position += size + gap;
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

/*
 * Base class for drawables that size shapes in physical units. It reads the screen's horizontal
 * and vertical dots per inch once, at construction, and converts millimetres, centimetres or
 * inches to pixels with them. Subclasses draw with the shared black, filled, anti-aliased paint.
 */
package org.bririto.lite.android.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

public abstract class DensityAwareDrawable extends Drawable {
    private final Paint paint = new Paint();
    private final float densityX, densityY;

    public DensityAwareDrawable(Context context) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);

        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        densityX = metrics.xdpi;
        densityY = metrics.ydpi;
    }

    public Paint getPaint() {
        return paint;
    }

    /**
     * Converts to inches, scales by the horizontal density and rounds by adding 0.5 before
     * truncating; for example, 1.5 cm at 320 dpi gives 0.5906 × 320 + 0.5 ≈ 189.5, so 189.
     */
    public int toPixelsX(float size, Unit unit) {
        return (int) (unit.toInch(size) * densityX + 0.5);
    }

    public int toPixelsY(float size, Unit unit) {
        return (int) (unit.toInch(size) * densityY + 0.5);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setAlpha(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    public enum Unit {
        MM {
            @Override
            public double toInch(double value) {
                // Goes through centimetres: 15 mm becomes 5.906 inches from CM, divided by 10
                // gives 0.5906.
                return CM.toInch(value) / 10d;
            }
        },
        CM {
            @Override
            public double toInch(double value) {
                return value / 2.54f;
            }
        },
        INCH {
            @Override
            public double toInch(double value) {
                return value;
            }
        };

        public abstract double toInch(double value);
    }
}

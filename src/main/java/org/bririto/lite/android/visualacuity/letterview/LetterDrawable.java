/*
 * Draws a tumbling E or a Landolt C as a square letter whose side is a size in mm or in pixels.
 * draw centres the square in the bounds and rotates the canvas about that centre by the
 * orientation's angle. The subclass then draws the letter pointing right, with a stroke of a fifth
 * of the side. Both intrinsic sizes equal that side.
 */
package org.bririto.lite.android.visualacuity.letterview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.bririto.library.android.acuity.OptoType;
import org.bririto.lite.android.drawable.DensityAwareDrawable;

/**
 * An optotype of the given height, in mm (or in pixels), drawn at the centre of its bounds and
 * turned to its orientation: the way the arms of the E, or the gap of the C, point.
 */
public abstract class LetterDrawable extends DensityAwareDrawable {

    public enum Orientation {
        /**
         * Angles run clockwise on the canvas, whose y axis points down. RIGHT needs no turn, DOWN
         * is a quarter turn and UP is three quarters.
         */
        UP(270),
        DOWN(90),
        LEFT(180),
        RIGHT(0);

        private final int degrees;

        Orientation(int degrees) {
            this.degrees = degrees;
        }
    }

    private final float size;
    private final Orientation orientation;
    private final boolean sizeInPixels;

    protected LetterDrawable(Context context, float size, Orientation orientation, int color, boolean sizeInPixels) {
        super(context);
        this.size = size;
        this.orientation = orientation;
        this.sizeInPixels = sizeInPixels;
        getPaint().setColor(color);
    }

    public static LetterDrawable create(Context context, OptoType type, float size, Orientation orientation,
                                        int color, boolean sizeInPixels) {
        // Any type other than C, null included, gives an E.
        if (type == OptoType.C) {
            return new CDrawable(context, size, orientation, color, sizeInPixels);
        }
        return new EDrawable(context, size, orientation, color, sizeInPixels);
    }

    public Orientation getOrientation() {
        return orientation;
    }

    /** The height (and width) of the letter in pixels. */
    public int getSizePixels() {
        // A pixel size is rounded; a size in mm is converted through the density helper.
        return sizeInPixels ? Math.round(size) : toPixelsY(size, Unit.MM);
    }

    @Override
    public int getIntrinsicWidth() {
        return getSizePixels();
    }

    @Override
    public int getIntrinsicHeight() {
        return getSizePixels();
    }

    @Override
    public void draw(Canvas canvas) {
        final float pixels = getSizePixels();
        final float left = getBounds().exactCenterX() - pixels / 2f;
        final float top = getBounds().exactCenterY() - pixels / 2f;

        canvas.save();
        canvas.rotate(orientation.degrees, getBounds().exactCenterX(), getBounds().exactCenterY());
        // For a 50 px letter the stroke is 10 px, so both letters sit on a five-stroke grid.
        drawLetter(canvas, new RectF(left, top, left + pixels, top + pixels), pixels / 5f);
        canvas.restore();
    }

    /** Draws the letter pointing right into the given square, whose fifth is the stroke. */
    protected abstract void drawLetter(Canvas canvas, RectF square, float stroke);

    /** The tumbling E. */
    public static class EDrawable extends LetterDrawable {
        public EDrawable(Context context, float size, Orientation orientation, int color, boolean sizeInPixels) {
            super(context, size, orientation, color, sizeInPixels);
        }

        @Override
        protected void drawLetter(Canvas canvas, RectF square, float stroke) {
            final Paint paint = getPaint();
            // The spine runs the full height on the left. The bars start 0, 2 and 4 strokes down,
            // so with a 10 px stroke the last one ends at the bottom at 50 px, and the arms point
            // right.
            canvas.drawRect(square.left, square.top, square.left + stroke, square.bottom, paint);
            for (int bar = 0; bar < 3; bar++) {
                final float top = square.top + 2 * bar * stroke;
                canvas.drawRect(square.left, top, square.right, top + stroke, paint);
            }
        }
    }

    /** The Landolt C. */
    public static class CDrawable extends LetterDrawable {
        public CDrawable(Context context, float size, Orientation orientation, int color, boolean sizeInPixels) {
            super(context, size, orientation, color, sizeInPixels);
        }

        @Override
        protected void drawLetter(Canvas canvas, RectF square, float stroke) {
            final Paint paint = getPaint();
            final Paint.Style style = paint.getStyle();
            final float strokeWidth = paint.getStrokeWidth();
            // The paint's style and width are saved here and restored after drawing, so the
            // paint's earlier settings stay for its next use.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);

            // Insetting by half a stroke puts the ring's outer edge on the square.
            final float inset = stroke / 2f;
            final RectF ring = new RectF(square.left + inset, square.top + inset,
                    square.right - inset, square.bottom - inset);
            // the gap, one stroke wide, faces right
            final float gap = (float) Math.toDegrees(2 * Math.asin(stroke / 2f / (ring.width() / 2f)));
            // For a 50 px letter the ring's radius is 20 px and half the stroke is 5 px. The gap
            // is then 2·asin(0.25), about 29°, whose chord is one stroke. The arc starts about
            // 14.5° clockwise from the right and sweeps the other 331°.
            canvas.drawArc(ring, gap / 2f, 360f - gap, false, paint);

            paint.setStyle(style);
            paint.setStrokeWidth(strokeWidth);
        }
    }
}

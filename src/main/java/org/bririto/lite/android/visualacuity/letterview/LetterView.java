/*
 * Draws one optotype centred in the view and turns swipes over it into orientations for a
 * listener. The letter is built lazily from the type, orientation, size and colour last set. The
 * cached drawable is dropped whenever these or the view's size change, so the next draw rebuilds
 * it at the right scale.
 */
package org.bririto.lite.android.visualacuity.letterview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import org.bririto.library.android.acuity.OptoType;

/**
 * Shows one letter and tells its listener the way the user swipes over it.
 * A size in mm, or -1.0 for a large and -2.0 for a small letter relative to the view.
 */
public class LetterView extends View {
    public static final double SIZE_LARGE = -1.0;
    public static final double SIZE_SMALL = -2.0;

    /**
     * Fractions of the view's shorter side, used for the relative sizes.
     */
    private static final float LARGE = 0.6f;
    private static final float SMALL = 0.1f;

    public interface SwipeListener {
        void onSwipe(LetterDrawable.Orientation orientation);
    }

    private final GestureDetector gestureDetector;
    private SwipeListener swipeListener;

    private OptoType type;
    private LetterDrawable.Orientation orientation;
    private double size;
    private int color;
    private LetterDrawable letter;

    public LetterView(Context context) {
        this(context, null);
    }

    public LetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event keeps the rest of the gesture coming to the detector,
                // which a fling needs.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The first event can be null, and with no listener the fling is not consumed.
                if (e1 == null || swipeListener == null) {
                    return false;
                }
                swipeListener.onSwipe(toOrientation(e2.getX() - e1.getX(), e2.getY() - e1.getY()));
                return true;
            }
        });
    }

    /** The way of a swipe that moved by dx, dy. */
    static LetterDrawable.Orientation toOrientation(float dx, float dy) {
        // The larger movement wins, and a tie goes to the vertical axis. Screen y grows downward,
        // so dy 30 with dx -10 is DOWN and dx -120 with dy 40 is LEFT. No movement at all gives
        // UP.
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx > 0 ? LetterDrawable.Orientation.RIGHT : LetterDrawable.Orientation.LEFT;
        }
        return dy > 0 ? LetterDrawable.Orientation.DOWN : LetterDrawable.Orientation.UP;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public void setLetter(OptoType type, LetterDrawable.Orientation orientation, int color) {
        setLetter(type, orientation, SIZE_LARGE, color);
    }

    public void setLetter(OptoType type, LetterDrawable.Orientation orientation, double size, int color) {
        this.type = type;
        this.orientation = orientation;
        this.size = size;
        this.color = color;
        letter = null;
        invalidate();
    }

    /** The letter shown, made for the view's size. */
    public LetterDrawable getLetter() {
        if (letter == null && type != null) {
            if (size < 0) {
                // Any negative size other than SIZE_SMALL means large. In a 1080 by 1920 view that
                // is 648 px, or 108 px when small.
                final float relative = size == SIZE_SMALL ? SMALL : LARGE;
                letter = LetterDrawable.create(getContext(), type,
                        Math.min(getWidth(), getHeight()) * relative, orientation, color, true);
            } else {
                letter = LetterDrawable.create(getContext(), type, (float) size, orientation, color, false);
            }
        }
        return letter;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before layout the view is 0 by 0, so a relative letter built then has size 0. Clearing
        // it here makes the next draw use the real size.
        letter = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final LetterDrawable letter = getLetter();
        if (letter != null) {
            letter.setBounds(0, 0, getWidth(), getHeight());
            letter.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the detector does not consume fall back to the default handling.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}

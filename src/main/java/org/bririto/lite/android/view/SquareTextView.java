/*
 * Measures itself as a square and, when the specs bound it, sets its text to 0.38 of the side.
 * When both layout dimensions are wrap_content, it measures the text first and grows the square
 * around it instead.
 */
package org.bririto.lite.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A squared text view whose text size scales with its measured size.
 */
public class SquareTextView extends TextView {
    public SquareTextView(Context context) {
        super(context);
    }

    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();

        // With both dimensions wrapping, the text's natural size sets the square: the smaller side
        // divided by 0.38, measured again as an exact square. For example, a natural size of 38x50
        // gives 100x100. The text size is not changed in this branch.
        if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT && layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int size = Math.round(Math.min(this.getMeasuredWidth(), this.getMeasuredHeight()) / 0.38f);
            int newMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);

            super.onMeasure(newMeasureSpec, newMeasureSpec);
        } else {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);

            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            int finalWidth, finalHeight;
            // Each mode pair gives a rectangle that the lines after reduce to its shorter side:
            // AT_MOST takes the smaller bound, UNSPECIFIED copies the other dimension's size, and
            // UNSPECIFIED on both axes gives zero.
            if (widthMode == MeasureSpec.EXACTLY) {
                if (heightMode == MeasureSpec.EXACTLY) {
                    finalWidth = widthSize;
                    finalHeight = heightSize;
                } else if (heightMode == MeasureSpec.AT_MOST) {
                    finalWidth = widthSize;
                    finalHeight = Math.min(heightSize, widthSize);
                } else {
                    finalWidth = widthSize;
                    finalHeight = widthSize;
                }
            } else if (widthMode == MeasureSpec.AT_MOST) {
                if (heightMode == MeasureSpec.EXACTLY) {
                    finalWidth = Math.min(widthSize, heightSize);
                    finalHeight = heightSize;
                } else if (heightMode == MeasureSpec.AT_MOST) {
                    finalWidth = Math.min(widthSize, heightSize);
                    finalHeight = finalWidth;
                } else {
                    finalWidth = widthSize;
                    finalHeight = finalWidth;
                }
            } else {
                if (heightMode == MeasureSpec.EXACTLY) {
                    finalWidth = heightSize;
                    finalHeight = heightSize;
                } else if (heightMode == MeasureSpec.AT_MOST) {
                    finalWidth = heightSize;
                    finalHeight = finalWidth;
                } else {
                    finalWidth = 0;
                    finalHeight = 0;
                }
            }

            setMeasuredDimension(finalWidth, finalHeight);

            // The smaller side becomes the square. For example, width EXACTLY 200 with height
            // AT_MOST 150 gives 200x150, then a 150 px square with 57 px text.
            int size = Math.min(finalWidth, finalHeight);

            setMeasuredDimension(size, size);

            setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 0.38f);
        }
    }
}

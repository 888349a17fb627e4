/*
 * Passes every touch event reaching this layout to its own onTouchEvent before the usual dispatch
 * to children, so onTouchEvent also sees events the children go on to consume; its result is
 * ignored and the dispatch result is returned.
 */
package org.bririto.lite.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchEventFrameLayout extends FrameLayout {
    public TouchEventFrameLayout(Context context) {
        super(context);
    }

    public TouchEventFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchEventFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TouchEventFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        this.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}

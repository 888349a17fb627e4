/*
 * Starts an animated drawable when the view is attached to a window and stops it on detach, so the
 * animation runs only while the view is in a window.
 */
package org.bririto.lite.android.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that runs the {@link AnimationDrawable} it shows while it is attached.
 */
public class AnimationDrawableImageView extends ImageView {
    public AnimationDrawableImageView(Context context) {
        super(context);
    }

    public AnimationDrawableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationDrawableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The drawable is checked only here, so one set after attachment is not started by this
        // view.
        if (getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) getDrawable()).start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before super, while the view is still attached.
        if (getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) getDrawable()).stop();
        }
        super.onDetachedFromWindow();
    }
}

/*
 * Replaces each text view's typeface with a font loaded from the app assets, picking a bold
 * variant when the typeface set from attributes is bold.
 */
package org.bririto.lite.android.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FontTextView extends AppCompatTextView {
    /**
     * Shared by all instances, loaded by the first init that finds either one null, and reused
     * afterwards.
     */
    static Typeface regular, bold;

    public FontTextView(Context context) {
        super(context);
        init();
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (regular == null || bold == null) {
            regular = Typeface.createFromAsset(getContext().getAssets(), "fonts/CenturyGothic.ttf");

            bold = Typeface.create(regular, Typeface.BOLD);
        }

        // Skipped in the layout editor, so the asset font is applied only at run time.
        if (!isInEditMode()) {
            if (getTypeface() == null) {
                setTypeface(regular);
            } else if (getTypeface().isBold()) {
                setTypeface(bold);
            } else {
                setTypeface(regular);
            }
        }
    }
}

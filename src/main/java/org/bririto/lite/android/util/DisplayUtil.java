/*
 * Converts millimetres to pixels from the horizontal density xdpi, truncating the result and then
 * forcing an odd count: 5 mm at 320 dpi gives 62, which is returned as 63.
 */
package org.bririto.lite.android.util;

import android.content.Context;

public abstract class DisplayUtil {
    private static final double MM_IN_INCH = 25.4;

    public static int mmToPixels(Context context, double mm) {
        double dpi = context.getResources().getDisplayMetrics().xdpi;
        int px = (int)(mm * dpi / MM_IN_INCH);
        if (px % 2 == 0) {
            px++;
        }
        return px;
    }
}

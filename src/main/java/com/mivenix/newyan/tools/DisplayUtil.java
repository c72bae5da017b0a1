/*
 * Converts dp to pixels using the display density.
 */
package com.mivenix.newyan.tools;

import android.content.Context;

/**
 * Density conversion.
 */
public class DisplayUtil {

    /** dp to whole pixels, rounded. */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3dp at density 1.5 gives
        // 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }
}

/*
 * Adds a screen-height lookup to the inherited density helpers, read from the context's display
 * metrics on every call.
 */
package com.mivenix.newyan.util;

import android.content.Context;

/**
 * Density conversion (dip2px from the tools DisplayUtil) and the screen height.
 */
public class DisplayUtil extends com.mivenix.newyan.tools.DisplayUtil {

    /** Screen height in pixels. */
    public static int getDisplayheightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

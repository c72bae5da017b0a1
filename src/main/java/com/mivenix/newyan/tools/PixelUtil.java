/*
 * Converts dp to pixels by handing the value straight to DisplayUtil.dip2px.
 */
package com.mivenix.newyan.tools;

import android.content.Context;

/**
 * Density conversion for item spacing.
 */
public class PixelUtil {

    public static int dp2px(Context context, float dp) {
        return DisplayUtil.dip2px(context, dp);
    }
}

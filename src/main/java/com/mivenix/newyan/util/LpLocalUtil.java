/*
 * Compares two fixed, different strings, so isLocal returns false for every context.
 */
package com.mivenix.newyan.util;

import android.content.Context;

public class LpLocalUtil {
    public static boolean isLocal(Context context) {
        return "LOCAL".equals("LPAD");
    }
}

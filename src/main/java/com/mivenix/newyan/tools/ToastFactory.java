/*
 * Wraps Toast.makeText with LENGTH_SHORT and shows the toast at once. The int overload looks its
 * text up as a string resource id, so a number meant as literal text must go through the String
 * overload.
 */
package com.mivenix.newyan.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from a string or a string resource. A null context shows nothing.
 */
public class ToastFactory {

    public static void showToastShort(Context context, String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastShort(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Styles an EditText hint at a fixed size by wrapping the hint text in a size span before setting
 * it.
 */
package com.mivenix.newyan.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;

/**
 * Small view helpers.
 */
public class CommonUtil {

    /** Sets hint on the field at its own size in sp, independent of the field's text size. */
    public static void setHintTextSize(Context context, EditText editText, String hint, int sizeSp) {
        SpannableString text = new SpannableString(hint);
        // The true flag makes the size density-scaled instead of raw pixels. The span runs over
        // the whole hint, from 0 to its length.
        text.setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // SpannedString hands the field an immutable copy of the styled text.
        editText.setHint(new SpannedString(text));
    }
}

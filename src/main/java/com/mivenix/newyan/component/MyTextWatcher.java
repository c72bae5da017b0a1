/*
 * Runs after every edit of the field. It gathers the digits, rebuilds the spaced form and, if that
 * differs from the text shown, swaps it in. The cursor is then put back after the same number of
 * digits it followed before. The mFormatting flag lets the watcher ignore the change event that
 * its own replace triggers.
 */
package com.mivenix.newyan.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a phone number field in the form "138 1234 5678": digits only, at most eleven, a space
 * after the third and the seventh. The screens read the number back by dropping the characters
 * at index 3 and 8.
 */
public class MyTextWatcher implements TextWatcher {

    private static final int MAX_DIGITS = 11;
    private final EditText mEditText;
    /**
     * True only while afterTextChanged is replacing the text; the nested callback sees it and
     * returns at once.
     */
    private boolean mFormatting;

    public MyTextWatcher(EditText editText, Context context) {
        this.mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mFormatting) {
            return;
        }
        String text = s.toString();
        // getSelectionEnd is -1 when the field has no selection, and the cursor is then taken to
        // be at the end.
        int cursor = mEditText.getSelectionEnd();
        if (cursor < 0) {
            cursor = text.length();
        }
        // How many digits stand before the cursor, so it can be put back after them.
        int digitsBeforeCursor = 0;
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Non-digits, such as the old spaces or pasted dashes, are dropped, and so is every
            // digit past the eleventh. For example, pasting 138-1234-56789 keeps 13812345678.
            if (Character.isDigit(c) && digits.length() < MAX_DIGITS) {
                digits.append(c);
                if (i < cursor) {
                    digitsBeforeCursor++;
                }
            }
        }
        String formatted = format(digits.toString());
        // Stopping when nothing changed also ends the chain after a replace, since the next pass
        // finds the text already formatted.
        if (formatted.equals(text)) {
            return;
        }
        mFormatting = true;
        s.replace(0, s.length(), formatted);
        mFormatting = false;
        // Example: typing 5 at the end of "138 1234" gives "138 12345" with the cursor at 9 and 8
        // digits before it. The text is reformatted to "138 1234 5", and the eighth digit sits at
        // index 9, so the cursor goes to 10.
        int position = cursorAfterDigits(formatted, digitsBeforeCursor);
        if (position <= mEditText.getText().length()) {
            mEditText.setSelection(position);
        }
    }

    private static String format(String digits) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Example: 13812345678 becomes "138 1234 5678". A space is added only in front of a
            // following digit, so 1381 gives "138 1" and 138 stays without a trailing space.
            if (i == 3 || i == 7) {
                out.append(' ');
            }
            out.append(digits.charAt(i));
        }
        return out.toString();
    }

    private static int cursorAfterDigits(String formatted, int digits) {
        // When no digits stood before the cursor it goes to the start, ahead of any space.
        if (digits <= 0) {
            return 0;
        }
        int seen = 0;
        for (int i = 0; i < formatted.length(); i++) {
            if (Character.isDigit(formatted.charAt(i)) && ++seen == digits) {
                return i + 1;
            }
        }
        // This is reached only when fewer digits exist than were asked for.
        return formatted.length();
    }
}

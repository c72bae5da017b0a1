/*
 * A Spinner that tells an optional ShowClick listener when it is clicked, just before its normal
 * click handling opens the choices.
 */
package com.mivenix.newyan.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class ListenerSpinner extends Spinner {
    /**
     * Null by default, in which case clicks behave as in a plain Spinner.
     */
    ShowClick mShowClick;

    public ListenerSpinner(Context context) {
        super(context);
    }

    public ListenerSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenerSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ListenerSpinner(Context context, AttributeSet attrs, int defStyleAttr,
                           int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    public ListenerSpinner(Context context, int mode) {
        super(context, mode);
    }

    @Override
    public boolean performClick() {
        // The callback runs before super.performClick(), so the listener acts before the spinner's
        // own click handling; the return value still comes from super.
        if (mShowClick != null) {
            mShowClick.onShowClick();
        }
        return super.performClick();
    }

    public ShowClick getmShowClick() {
        return mShowClick;
    }

    public void setmShowClick(ShowClick mShowClick) {
        this.mShowClick = mShowClick;
    }

    public interface ShowClick {
        void onShowClick();

    }
}

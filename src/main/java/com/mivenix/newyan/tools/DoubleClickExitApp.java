/*
 * Tracks the time of the last unanswered back press per instance, so a screen keeps one instance
 * and asks it on each back press.
 */
package com.mivenix.newyan.tools;

import android.content.Context;

import com.mivenix.newyan.R;

/**
 * Back needs two presses within two seconds to leave: the first shows a hint.
 */
public class DoubleClickExitApp {

    private static final long INTERVAL = 2000;
    private final Context mContext;
    /**
     * 0 means no press is waiting.
     */
    private long mLastBackTime;

    public DoubleClickExitApp(Context context) {
        this.mContext = context;
    }

    /** True when this press should leave (the second within two seconds); false shows the hint. */
    public boolean onBackKeyDown() {
        long now = System.currentTimeMillis();
        if (mLastBackTime != 0 && now - mLastBackTime < INTERVAL) {
            // Reset so the count starts over, e.g. presses at 1000 and 2500 ms differ by 1500 <
            // 2000, so the second leaves; a press at 3500 after a single one at 1000 shows the
            // hint again.
            mLastBackTime = 0;
            return true;
        }
        mLastBackTime = now;
        ToastFactory.showToastShort(mContext, R.string.tools_press_again_exit);
        return false;
    }
}

/*
 * Runs a resend-lock countdown. start reads the saved send time through the interface, and each
 * tick reposts itself until the remaining time runs out, then reports the idle state once. Every
 * tick reads all timing from the interface again, so a newly saved send time takes effect at the
 * next tick.
 */
package com.mivenix.newyan.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Countdown that locks the "get verification code" button after a code was sent. The send time
 * is kept by the screen (getSaveCaptchaTime), so the lock survives leaving the screen.
 */
public class VCodeUtils {

    /** The screen side of the countdown. */
    public interface VCodeInterface {
        /** Tick period in milliseconds. */
        long notifyInterval();

        /** When the last code was sent, in epoch milliseconds (0 if never). */
        long getSaveCaptchaTime();

        /** How long after a send the button stays locked, in milliseconds. */
        long getVaildCodeDelay();

        /** The lock is over: show the button's idle state. */
        void timeRest();

        /** Milliseconds left of the lock, once per tick. */
        void timeInterval(long time);
    }

    private final VCodeInterface mInterface;
    /**
     * Later ticks run on the main looper. The first one runs directly on whichever thread calls
     * start.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public VCodeUtils(VCodeInterface vCodeInterface) {
        this.mInterface = vCodeInterface;
    }

    /** (Re)starts from the saved send time: ticks while locked, then calls timeRest. */
    public void start() {
        // Removing any pending tick first keeps a second start from running two chains of ticks at
        // once.
        mHandler.removeCallbacks(mTick);
        tick();
    }

    private void tick() {
        // Time left is send time plus lock length minus now. A code sent at 100000 with a 60000
        // lock has 30000 left at 130000.
        long left = mInterface.getSaveCaptchaTime() + mInterface.getVaildCodeDelay() - System.currentTimeMillis();
        // The upper bound rejects a saved time later than now. That case, a never-sent 0 and an
        // expired lock all end in timeRest.
        if (left > 0 && left <= mInterface.getVaildCodeDelay()) {
            mInterface.timeInterval(left);
            // Waits one interval, or only the remainder when that is shorter, and never less than
            // 1 ms. With 30000 left and a 1000 interval the next tick comes in 1000 ms; with 400
            // left it comes in 400 ms and finds 0, which calls timeRest.
            mHandler.postDelayed(mTick, Math.max(1, Math.min(mInterface.notifyInterval(), left)));
        } else {
            mInterface.timeRest();
        }
    }
}

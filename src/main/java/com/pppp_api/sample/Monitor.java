/*
 * Holds one shared reference to the latest frame. A decoding thread swaps it in through
 * updateVFrame and the UI thread reads it in onDraw, both under one lock. Each update requests a
 * redraw, and only the frame that is newest at draw time is shown.
 */
package com.pppp_api.sample;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the latest decoded video frame, scaled to fill the view.
 */
public class Monitor extends View {

    private final Object mLock = new Object();
    private final Rect mDst = new Rect();
    private Bitmap mFrame;

    public Monitor(Context context) {
        super(context);
    }

    public Monitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Monitor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** May be called from any thread. */
    public void updateVFrame(Bitmap frame) {
        synchronized (mLock) {
            // Only the reference is kept; a frame recycled afterwards is skipped by onDraw rather
            // than drawn.
            mFrame = frame;
        }
        // postInvalidate, unlike invalidate, may be called from a thread other than the UI thread.
        postInvalidate();
    }

    public Bitmap getFrame() {
        synchronized (mLock) {
            return mFrame;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap frame = getFrame();
        if (frame == null || frame.isRecycled())
            return;
        mDst.set(0, 0, getWidth(), getHeight());
        // A null source rect draws the whole bitmap, stretched to the view's full size, so the
        // frame takes the view's aspect.
        canvas.drawBitmap(frame, null, mDst, null);
    }
}

/*
 * Draws the start image scaled by the pull progress, centred in a box whose size comes from the
 * end image. The two sibling step views reuse its static loading and measuring helpers. Callers
 * set drawables by resource id and then feed progress values.
 */
package com.yl.pulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * First step of the default header: while the user pulls, the start image grows with the pull
 * progress (0..1), centred in a box the size of the end image.
 */
public class DefalutRefreshFirstStepView extends View {

    private Drawable mInitDrawable;
    private Drawable mEndDrawable;
    private float mCurrentProgress;

    public DefalutRefreshFirstStepView(Context context) {
        super(context);
    }

    public DefalutRefreshFirstStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefalutRefreshFirstStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only drawing depends on the start image, so a redraw is enough; an id of 0 or a failed load
     * leaves it null and onDraw draws nothing.
     */
    public void setmInitDrawable(int resId) {
        mInitDrawable = loadDrawable(getContext(), resId);
        invalidate();
    }

    public void setmEndDrawable(int resId) {
        mEndDrawable = loadDrawable(getContext(), resId);
        requestLayout();
    }

    /** Pull progress, clamped to 0..1. */
    public void setCurrentProgress(float currentProgress) {
        // Clamping keeps the box inside the view: 1.3 draws at full size and -0.2 draws an empty
        // box. No redraw is requested here, so the new size shows on the next draw.
        mCurrentProgress = Math.max(0f, Math.min(1f, currentProgress));
    }

    /**
     * Returns null for id 0 and for any runtime exception from the resources, so callers need no
     * try block.
     */
    static Drawable loadDrawable(Context context, int resId) {
        if (resId == 0)
            return null;
        try {
            return context.getResources().getDrawable(resId);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * A null drawable or a negative intrinsic size counts as 0. resolveSize then fits the size to
     * the spec: an exact spec wins and an at-most spec caps it.
     */
    static int measureBy(Drawable drawable, int measureSpec, boolean width) {
        int size = drawable == null ? 0
                : Math.max(0, width ? drawable.getIntrinsicWidth() : drawable.getIntrinsicHeight());
        return resolveSize(size, measureSpec);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureBy(mEndDrawable, widthMeasureSpec, true),
                measureBy(mEndDrawable, heightMeasureSpec, false));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mInitDrawable == null)
            return;
        // For example, a 100x80 view at progress 0.5 gives a 50x40 box at left 25, top 20.
        int w = (int) (getWidth() * mCurrentProgress);
        int h = (int) (getHeight() * mCurrentProgress);
        int left = (getWidth() - w) / 2;
        int top = (getHeight() - h) / 2;
        mInitDrawable.setBounds(left, top, left + w, top + h);
        mInitDrawable.draw(canvas);
    }
}

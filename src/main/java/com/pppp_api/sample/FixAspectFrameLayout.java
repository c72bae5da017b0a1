/*
 * Replaces the measure specs it receives with exact ones at the target ratio before handing them
 * to FrameLayout, so children are laid out inside the fitted box. The ratio is the only state; it
 * is set through setAspectRatio or setAspect, and each change requests a new layout pass.
 */
package com.pppp_api.sample;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout that keeps a width / height ratio (the video's): it measures to the largest size
 * with that ratio inside what it is given. A ratio of 0 turns the fixing off.
 */
public class FixAspectFrameLayout extends FrameLayout {

    /**
     * Starts at -1, which onMeasure treats like 0: no fitting happens until a ratio is set.
     */
    private double mTargetAspect = -1.0;

    public FixAspectFrameLayout(Context context) {
        super(context);
    }

    public FixAspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixAspectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Width divided by height; 0 (or less) lets the layout take the size it is given. */
    public void setAspectRatio(double aspectRatio) {
        // Setting the same ratio again skips requestLayout.
        if (mTargetAspect != aspectRatio) {
            mTargetAspect = aspectRatio;
            requestLayout();
        }
    }

    /** Ratio as width : height, e.g. 16, 9. */
    public void setAspect(int width, int height) {
        // A zero or negative height gives 0 rather than dividing by zero. 1920, 1080 gives about
        // 1.78.
        setAspectRatio(height <= 0 ? 0 : (double) width / height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mTargetAspect > 0) {
            int initialWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int initialHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            // With no height limit (UNSPECIFIED, or a size of 0), the height simply follows from
            // the width.
            boolean heightFree = View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED
                    || initialHeight == 0;
            int horizPadding = getPaddingLeft() + getPaddingRight();
            int vertPadding = getPaddingTop() + getPaddingBottom();
            // Padding comes off first so the ratio applies to the content area; it is added back
            // in the final specs.
            int width = initialWidth - horizPadding;
            int height = initialHeight - vertPadding;
            // Without a positive content width, the specs pass through unchanged.
            if (width > 0) {
                if (heightFree) {
                    // For example, a width of 1080 at 16:9 gives a height of 607.
                    height = (int) (width / mTargetAspect);
                } else {
                    // max(height, 1) avoids dividing by zero when padding takes the whole height.
                    // A 1080x1920 box has ratio 0.56, below 16:9, so its height becomes 607; a
                    // 2000x900 box has 2.22, so its width becomes 1600.
                    double viewAspect = (double) width / Math.max(height, 1);
                    if (viewAspect < mTargetAspect) {
                        // too tall: keep the width, lower the height
                        height = (int) (width / mTargetAspect);
                    } else {
                        // too wide: keep the height, narrow the width
                        width = (int) (height * mTargetAspect);
                    }
                }
                // EXACTLY makes FrameLayout take the fitted size. In the bounded case that size
                // never exceeds what was offered.
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width + horizPadding,
                        View.MeasureSpec.EXACTLY);
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height + vertPadding,
                        View.MeasureSpec.EXACTLY);
            }
        }
        // Runs in every case, with the original specs when no ratio is set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

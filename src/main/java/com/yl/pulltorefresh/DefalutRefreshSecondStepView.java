/*
 * Reserves a box the size of the end image and draws nothing of its own. Loading and measuring go
 * through DefalutRefreshFirstStepView's static helpers, so an id of 0 or a failed load measures as
 * 0 under an unspecified or at-most spec.
 */
package com.yl.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Second step of the default header (release to refresh): shows the drop animation set as its
 * background, sized like the end image.
 */
public class DefalutRefreshSecondStepView extends View {

    private Drawable mEndDrawable;

    public DefalutRefreshSecondStepView(Context context) {
        super(context);
    }

    public DefalutRefreshSecondStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefalutRefreshSecondStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The image only decides the measured size, hence requestLayout rather than invalidate.
     */
    public void setmEndDrawable(int resId) {
        mEndDrawable = DefalutRefreshFirstStepView.loadDrawable(getContext(), resId);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(DefalutRefreshFirstStepView.measureBy(mEndDrawable, widthMeasureSpec, true),
                DefalutRefreshFirstStepView.measureBy(mEndDrawable, heightMeasureSpec, false));
    }
}

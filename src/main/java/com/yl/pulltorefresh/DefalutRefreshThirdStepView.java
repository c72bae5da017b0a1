/*
 * Takes up exactly the space of the end image, measured by DefalutRefreshFirstStepView's static
 * helpers. An id of 0 or an image that fails to load counts as size 0, which the parent's spec may
 * then enlarge.
 */
package com.yl.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Third step of the default header (refreshing): shows the loading animation set as its
 * background, sized like the end image.
 */
public class DefalutRefreshThirdStepView extends View {

    private Drawable mEndDrawable;

    public DefalutRefreshThirdStepView(Context context) {
        super(context);
    }

    public DefalutRefreshThirdStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefalutRefreshThirdStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Changing the image can change the measured size, so a new layout pass is requested.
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

package com.mivenix.newyan.app.device.transformer;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Turns each page around the Y axis by -45 degrees per page of offset and scales it from 1.2 at
 * the centre down to 0.6 at one page away or further. Below API 19 it asks the parent to lay out
 * again so the changes show.
 */
public class RotateTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        view.setRotationY(-45  * position);
        float scale = 0.6f;
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }
        scale += (position < 0 ? 1 + position : 1 - position) * 0.6f;
        view.setScaleX(scale);
        view.setScaleY(scale);

        if (Build.VERSION.SDK_INT < 19) {
            view.getParent().requestLayout();
        }
    }
}

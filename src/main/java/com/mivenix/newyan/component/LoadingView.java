/*
 * An image view that shows the animloading animation on a transparent background, starting it
 * during construction unless isStart is false, in which case the caller starts it later with
 * start().
 */
package com.mivenix.newyan.component;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;

import com.mivenix.newyan.R;

public class LoadingView extends AppCompatImageView {
    public LoadingView(Context context) {
        this(context, true);
    }

    public LoadingView(Context context, boolean isStart) {
        super(context);
        setBackgroundColor(context.getResources().getColor(R.color.transparent));
        startLoadingAnimation(isStart);
    }

    private void startLoadingAnimation(boolean isStart) {
        try {
            // Loading the frames can run out of memory; that error is logged and swallowed,
            // leaving the view without the animation.
            setImageResource(R.drawable.animloading);
            if (isStart) {
                start();
            }
        } catch (OutOfMemoryError e) {
            Log.e("LoadingView", "out of memory error", e);
        }
    }

    public void start() {
        // Requires the current drawable to be the AnimationDrawable set in startLoadingAnimation.
        AnimationDrawable mAnimationDrawable = (AnimationDrawable) getDrawable();
        mAnimationDrawable.start();
    }

}

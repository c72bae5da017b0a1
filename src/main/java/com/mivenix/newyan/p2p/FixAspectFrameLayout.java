/*
 * Gives this app's screens the superclass's video container under their own package; each
 * constructor only passes its arguments on, so all layout and sizing come from the superclass.
 */
package com.mivenix.newyan.p2p;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The video container of the device screens; the same layout as com.pppp_api.sample's.
 */
public class FixAspectFrameLayout extends com.pppp_api.sample.FixAspectFrameLayout {

    public FixAspectFrameLayout(Context context) {
        super(context);
    }

    public FixAspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixAspectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

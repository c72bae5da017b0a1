/*
 * Passes all three view constructors through to a square layout base class, so the view can be
 * created from code or from XML with attributes and a style. It adds nothing of its own.
 */
package com.mivenix.newyan.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A square cell for the photo grid (as tall as wide).
 */
public class SquareLayout extends com.brarolia.gts.weidgt.SquareLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

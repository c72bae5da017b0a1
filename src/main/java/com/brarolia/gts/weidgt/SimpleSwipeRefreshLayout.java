/*
 * Limits the start of a pull-to-refresh to the moment when a chosen scrolling view is at its top,
 * even when that view is nested deeper than the layout's direct child.
 */
package com.brarolia.gts.weidgt;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * SwipeRefreshLayout whose pull starts only when the given list is scrolled to its top, also when
 * that list is not its direct child.
 */
public class SimpleSwipeRefreshLayout extends SwipeRefreshLayout {

    private View viewGroup;

    public SimpleSwipeRefreshLayout(Context context) {
        super(context);
    }

    public SimpleSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The scrolling view whose position decides whether a pull refreshes. */
    public void setViewGroup(View viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    public boolean canChildScrollUp() {
        // canScrollVertically(-1) is true while there is content above. The pull then scrolls the
        // list up instead of starting a refresh.
        if (viewGroup != null) {
            return viewGroup.canScrollVertically(-1);
        }
        // When no view has been set, the default check on the direct child is used.
        return super.canChildScrollUp();
    }
}

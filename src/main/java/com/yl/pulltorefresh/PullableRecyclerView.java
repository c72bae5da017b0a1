/*
 * RecyclerView that answers PullToRefreshLayout's Pullable question from its adapter and its
 * scroll position.
 */
package com.yl.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that may be pulled down when scrolled to its top, and up when scrolled to its end.
 */
public class PullableRecyclerView extends RecyclerView implements Pullable {

    public PullableRecyclerView(Context context) {
        super(context);
    }

    public PullableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        // With no adapter or no items the list counts as at its top, so an empty list can still be
        // refreshed.
        return getAdapter() == null || getAdapter().getItemCount() == 0 || !canScrollVertically(-1);
    }

    @Override
    public boolean canPullUp() {
        // An empty or adapterless list refuses pull-up, so loading more needs at least one item
        // and the end reached.
        return getAdapter() != null && getAdapter().getItemCount() > 0 && !canScrollVertically(1);
    }
}

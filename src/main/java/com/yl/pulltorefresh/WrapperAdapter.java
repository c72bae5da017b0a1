/*
 * Lets an adapter expose the RecyclerView adapter it wraps, returned as a raw type.
 */
package com.yl.pulltorefresh;

import android.support.v7.widget.RecyclerView;

public interface WrapperAdapter {
    RecyclerView.Adapter getWrappedAdapter();
}

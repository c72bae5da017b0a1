/*
 * Callback through which PullToRefreshLayout asks the app to refresh or to load more.
 */
package com.yl.pulltorefresh.ipull;

import com.yl.pulltorefresh.PullToRefreshLayout;

/**
 * Told when the user (or autoRefresh) asks for a refresh, or pulls up for more.
 * The listener ends them with refreshFinish / loadmoreFinish.
 */
public interface OnPullListener {

    void onRefresh(PullToRefreshLayout pullToRefreshLayout);

    void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
}

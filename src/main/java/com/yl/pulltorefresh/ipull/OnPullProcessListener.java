package com.yl.pulltorefresh.ipull;

import android.view.View;

/**
 * Follows a pull of PullToRefreshLayout; which is PullToRefreshLayout.REFRESH or
 * PullToRefreshLayout.LOADMORE.
 */
public interface OnPullProcessListener {

    /** A pull starts from rest. */
    void onPrepare(View view, int which);

    /** The pull passed the refresh distance. */
    void onStart(View view, int which);

    /** Refreshing / loading started. */
    void onHandling(View view, int which);

    /** The header / footer went back to rest. */
    void onFinish(View view, int which);

    /** Pull distance in pixels. */
    void onPull(View view, float pullDistance, int which);

    /** Pull distance and its share of the refresh distance (0..1). */
    void onPull(View view, float pullDistance, float THEFACTOR, int which);
}

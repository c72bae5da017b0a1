/*
 * Contract between PullToRefreshLayout and its header or footer: the layout adds getView() as a
 * child and reports states, results and its measured height. Pull progress goes through the
 * optional listener.
 */
package com.yl.pulltorefresh.headview.ihead;

import android.view.View;

import com.yl.pulltorefresh.ipull.OnPullProcessListener;

/**
 * A refresh header or load-more footer hosted by PullToRefreshLayout.
 * Status codes of changeStatus: 0 pulling, 1 release to refresh, 2 refreshing,
 * 3 release to load, 4 loading, 5 done.
 */
public interface IHeadView {

    /** The view added to the layout. */
    View getView();

    /**
     * The layout calls this before one of the three result methods below.
     */
    void setLoadingFinish();

    void setLoadingSussce();

    void setLoadingFail();

    void setLoadingNoData();

    void changeStatus(int type);

    /** The distance to pull before a release starts the refresh / load. */
    void setHeight(float refreshDist);

    /** The pull ended: stop the arrow animations. */
    void setAnimUpDownEnd();

    /** May be null when the view does not follow the pull. */
    OnPullProcessListener getOnPullProcessListener();

    void setText(String text);
}

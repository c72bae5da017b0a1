package com.yl.pulltorefresh;

/**
 * Content of a PullToRefreshLayout that says when it may be pulled.
 */
public interface Pullable {

    /** True when the content is at its top, so pulling down refreshes. */
    boolean canPullDown();

    /** True when the content is at its end, so pulling up loads more. */
    boolean canPullUp();
}

/*
 * Moves the content with the finger in dispatchTouchEvent, keeping the offset in pullDownY or
 * pullUpY, and onLayout places content, header and footer from that offset. Crossing the header's
 * or footer's measured height switches the state, and lifting in a release state starts REFRESHING
 * or LOADING and calls the OnPullListener. mBackTask, run on the main looper, then slides the
 * offset every 10 ms, either to the hover height while busy or to 0. refreshFinish and
 * loadmoreFinish move to DONE and post that slide after 800 ms; every state change is echoed to
 * the heads and their OnPullProcessListener.
 */
package com.yl.pulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yl.pulltorefresh.headview.ihead.IHeadView;
import com.yl.pulltorefresh.ipull.OnPullListener;
import com.yl.pulltorefresh.ipull.OnPullProcessListener;

/**
 * Layout that hosts one content view (any child that is not the header or footer), a refresh
 * header above it and an optional load-more footer below it. Pulling the content down past the
 * header's height and releasing asks the OnPullListener to refresh; pulling up past the footer
 * asks it to load more. The listener ends either with refreshFinish / loadmoreFinish, passing
 * SUCCEED (0), FAIL (1) or NODATA (6).
 */
public class PullToRefreshLayout extends RelativeLayout {

    /** The "which" of OnPullProcessListener calls. */
    public static final int REFRESH = 1;
    public static final int LOADMORE = 2;

    /** States, passed as they are to IHeadView.changeStatus. */
    public static final int INIT = 0;
    public static final int RELEASE_TO_REFRESH = 1;
    public static final int REFRESHING = 2;
    public static final int RELEASE_TO_LOAD = 3;
    public static final int LOADING = 4;
    public static final int DONE = 5;

    /** Results of refreshFinish / loadmoreFinish. */
    public static final int SUCCEED = 0;
    /**
     * FAIL shares the value 1 with REFRESH and RELEASE_TO_REFRESH; the three groups are told apart
     * only by the method that receives them.
     */
    public static final int FAIL = 1;
    public static final int NODATA = 6;

    /** How long the result stays shown before the header / footer slides away. */
    private static final long SHOW_RESULT_MILLIS = 800;
    /**
     * mBackTask reposts itself after this many milliseconds until the offset reaches its target.
     */
    private static final long FRAME_MILLIS = 10;
    /**
     * This is the fallback pull distance while a head has no measured height; at density 2 it is
     * 120 px.
     */
    private static final int DEFAULT_DIST_DP = 60;

    /**
     * Only changeState writes this, so the heads and their listeners hear of every change.
     */
    private int mState = INIT;
    private OnPullListener mOnPullListener;
    private IHeadView mRefreshHead;
    private IHeadView mLoadmoreHead;

    /** Offset of the content: positive while pulled down, negative while pulled up. */
    private float pullDownY;
    private float pullUpY;
    /**
     * These are the cached measured heights of the header and footer, 0 until known; onLayout
     * updates them whenever a head's height changes.
     */
    private float refreshDist;
    private float loadmoreDist;

    /**
     * This holds the Y of the previous event, so each move adds only the change since then.
     */
    private float lastY;
    /**
     * Finger movement is divided by this and it is recomputed after each move; starting at 2, the
     * content first moves half as far as the finger.
     */
    private float radio = 2;
    /** 0 while one finger moves; -1 after a second finger touched, to skip one jump. */
    private int mEvents;
    /**
     * This is set on the first move of a pull so onPrepare fires once, and only mBackTask clears
     * it, when the offset is back at rest.
     */
    private boolean isPulling;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnPullListener(OnPullListener listener) {
        mOnPullListener = listener;
    }

    /**
     * The old header view is removed first. Passing null leaves no header, and contentCanPullDown
     * then refuses every pull down.
     */
    public void setCustomRefreshView(IHeadView head) {
        if (mRefreshHead != null)
            removeView(mRefreshHead.getView());
        mRefreshHead = head;
        if (head != null)
            addHeadView(head.getView());
    }

    /**
     * This works as for the header; with no footer, contentCanPullUp refuses every pull up.
     */
    public void setCustomLoadmoreView(IHeadView head) {
        if (mLoadmoreHead != null)
            removeView(mLoadmoreHead.getView());
        mLoadmoreHead = head;
        if (head != null)
            addHeadView(head.getView());
    }

    /**
     * addView throws for a view that already has a parent, so the view is detached first. Heads
     * span the width and take their own height.
     */
    private void addHeadView(View view) {
        if (view.getParent() instanceof ViewGroup)
            ((ViewGroup) view.getParent()).removeView(view);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Text shown by the footer, e.g. when everything is loaded. */
    public void setLoadMoreFinishText(String text) {
        if (mLoadmoreHead != null)
            mLoadmoreHead.setText(text);
    }

    /** Shows the header and asks the listener to refresh, as a pull would. */
    public void autoRefresh() {
        // Any slide in progress is stopped so it cannot move the offset back while the header is
        // being shown.
        mHandler.removeCallbacks(mBackTask);
        pullUpY = 0;
        // Before the header is measured, this is the 60 dp fallback.
        pullDownY = getRefreshDist();
        changeState(REFRESHING);
        requestLayout();
        // onRefresh runs on a later turn of the main looper, after this call and the state change
        // have returned.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnPullListener != null)
                    mOnPullListener.onRefresh(PullToRefreshLayout.this);
            }
        });
    }

    /** Ends a refresh: SUCCEED, NODATA or (any other) failed. */
    public void refreshFinish(int refreshResult) {
        // The head gets setLoadingFinish first, then the result method that showResult picks.
        if (mRefreshHead != null) {
            mRefreshHead.setLoadingFinish();
            showResult(mRefreshHead, refreshResult);
        }
        // While the header still shows, DONE displays the result and the slide back starts 800 ms
        // later. With nothing shown there is nothing to slide, so only a running refresh resets to
        // INIT.
        if (pullDownY > 0) {
            showThenHide();
        } else if (mState == REFRESHING) {
            changeState(INIT);
        }
    }

    /** Ends a load more: SUCCEED, NODATA or (any other) failed. */
    public void loadmoreFinish(int loadmoreResult) {
        if (mLoadmoreHead != null) {
            mLoadmoreHead.setLoadingFinish();
            showResult(mLoadmoreHead, loadmoreResult);
        }
        // A pulled-up footer is a negative offset, hence the test against 0 from below.
        if (pullUpY < 0) {
            showThenHide();
        } else if (mState == LOADING) {
            changeState(INIT);
        }
    }

    private void showResult(IHeadView head, int result) {
        // Any value other than SUCCEED or NODATA counts as a failure, for example FAIL or 7.
        switch (result) {
            case SUCCEED:
                head.setLoadingSussce();
                break;
            case NODATA:
                head.setLoadingNoData();
                break;
            default:
                head.setLoadingFail();
                break;
        }
    }

    /** Shows the result a moment, then slides the header / footer away. */
    private void showThenHide() {
        // Removing the task first keeps only one pending slide, so two quick finishes do not run
        // two.
        mHandler.removeCallbacks(mBackTask);
        changeState(DONE);
        mHandler.postDelayed(mBackTask, SHOW_RESULT_MILLIS);
    }

    /**
     * Stores the state and reports it to the head it concerns: INIT to both, the refresh states to
     * the header, the load states to the footer, and DONE to whichever head is showing.
     */
    private void changeState(int to) {
        mState = to;
        switch (to) {
            case INIT:
                if (mRefreshHead != null)
                    mRefreshHead.changeStatus(INIT);
                if (mLoadmoreHead != null)
                    mLoadmoreHead.changeStatus(INIT);
                break;
            case RELEASE_TO_REFRESH:
            case REFRESHING:
                if (mRefreshHead != null) {
                    mRefreshHead.changeStatus(to);
                    // Reaching the release state calls onStart and reaching the busy state calls
                    // onHandling.
                    OnPullProcessListener l = mRefreshHead.getOnPullProcessListener();
                    if (l != null) {
                        if (to == REFRESHING)
                            l.onHandling(mRefreshHead.getView(), REFRESH);
                        else
                            l.onStart(mRefreshHead.getView(), REFRESH);
                    }
                }
                break;
            case RELEASE_TO_LOAD:
            case LOADING:
                if (mLoadmoreHead != null) {
                    mLoadmoreHead.changeStatus(to);
                    OnPullProcessListener l = mLoadmoreHead.getOnPullProcessListener();
                    if (l != null) {
                        if (to == LOADING)
                            l.onHandling(mLoadmoreHead.getView(), LOADMORE);
                        else
                            l.onStart(mLoadmoreHead.getView(), LOADMORE);
                    }
                }
                break;
            case DONE:
                // A negative pullUpY means the footer is showing, so the footer gets DONE;
                // otherwise the header does.
                if (pullUpY < 0 && mLoadmoreHead != null)
                    mLoadmoreHead.changeStatus(DONE);
                else if (mRefreshHead != null)
                    mRefreshHead.changeStatus(DONE);
                break;
        }
    }

    /** Slides the header / footer to where the state wants it: hovering while busy, else away. */
    private final Runnable mBackTask = new Runnable() {
        @Override
        public void run() {
            // While REFRESHING or LOADING the target is the hover height, so the head stays
            // visible. In any other state, or with no offset on that side, the target is 0.
            float targetDown = (mState == REFRESHING && pullDownY > 0) ? getRefreshDist() : 0;
            float targetUp = (mState == LOADING && pullUpY < 0) ? -getLoadmoreDist() : 0;
            // The step grows with the offset. With a measured height of 1000 px and an offset of
            // 500 px, tan(pi/4) = 1 gives 13 px per frame; at rest it is 8.
            float step = 8 + 5 * (float) Math.tan(Math.PI / 2 / Math.max(getMeasuredHeight(), 1)
                    * (pullDownY + Math.abs(pullUpY)));
            // The absolute value and the clamp keep the step within 8..200 px where the tangent is
            // negative or very large.
            step = Math.max(8, Math.min(Math.abs(step), 200));
            pullDownY = approach(pullDownY, targetDown, step);
            pullUpY = approach(pullUpY, targetUp, step);
            notifyPull();
            requestLayout();
            // Reposting continues until both offsets equal their targets exactly, which approach
            // reaches because it never overshoots.
            if (pullDownY != targetDown || pullUpY != targetUp) {
                mHandler.postDelayed(this, FRAME_MILLIS);
            } else if (pullDownY == 0 && pullUpY == 0) {
                if (mState != REFRESHING && mState != LOADING) {
                    changeState(INIT);
                    isPulling = false;
                    if (mRefreshHead != null) {
                        mRefreshHead.setAnimUpDownEnd();
                        OnPullProcessListener l = mRefreshHead.getOnPullProcessListener();
                        if (l != null)
                            l.onFinish(mRefreshHead.getView(), REFRESH);
                    }
                    if (mLoadmoreHead != null) {
                        mLoadmoreHead.setAnimUpDownEnd();
                        OnPullProcessListener l = mLoadmoreHead.getOnPullProcessListener();
                        if (l != null)
                            l.onFinish(mLoadmoreHead.getView(), LOADMORE);
                    }
                }
            }
        }
    };

    /**
     * Moves value by step toward target without passing it; 20 toward 0 by steps of 8 gives 12, 4,
     * 0.
     */
    private static float approach(float value, float target, float step) {
        if (value < target)
            return Math.min(value + step, target);
        if (value > target)
            return Math.max(value - step, target);
        return value;
    }

    private float defaultDist() {
        return DEFAULT_DIST_DP * getResources().getDisplayMetrics().density;
    }

    /**
     * Reads the header's measured height on demand and caches it. While that height is 0, the
     * fallback is returned but not cached, so a later call can still pick up the real height.
     */
    private float getRefreshDist() {
        if (refreshDist <= 0 && mRefreshHead != null)
            refreshDist = mRefreshHead.getView().getMeasuredHeight();
        return refreshDist > 0 ? refreshDist : defaultDist();
    }

    private float getLoadmoreDist() {
        if (loadmoreDist <= 0 && mLoadmoreHead != null)
            loadmoreDist = mLoadmoreHead.getView().getMeasuredHeight();
        return loadmoreDist > 0 ? loadmoreDist : defaultDist();
    }

    /** The first child that is neither the header nor the footer. */
    public View getPullableView() {
        // Child order decides, whatever the child's visibility.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isHeadView(child))
                return child;
        }
        return null;
    }

    private boolean isHeadView(View child) {
        return (mRefreshHead != null && child == mRefreshHead.getView())
                || (mLoadmoreHead != null && child == mLoadmoreHead.getView());
    }

    /**
     * With no content the pull down is allowed. A child that is not Pullable may be pulled once it
     * can no longer scroll up.
     */
    private boolean contentCanPullDown() {
        if (mRefreshHead == null)
            return false;
        View content = getPullableView();
        if (content == null)
            return true;
        if (content instanceof Pullable)
            return ((Pullable) content).canPullDown();
        return !content.canScrollVertically(-1);
    }

    /**
     * Unlike pull down, missing content forbids the pull up.
     */
    private boolean contentCanPullUp() {
        if (mLoadmoreHead == null)
            return false;
        View content = getPullableView();
        if (content == null)
            return false;
        if (content instanceof Pullable)
            return ((Pullable) content).canPullUp();
        return !content.canScrollVertically(1);
    }

    /**
     * Both onPull overloads get the same distance, for the side that shows. The second also passes
     * the share of the hover height, capped at 1: 90 px of a 120 px header gives 0.75, and 180 px
     * gives 1.
     */
    private void notifyPull() {
        if (pullDownY > 0 && mRefreshHead != null) {
            OnPullProcessListener l = mRefreshHead.getOnPullProcessListener();
            if (l != null) {
                l.onPull(mRefreshHead.getView(), pullDownY, REFRESH);
                l.onPull(mRefreshHead.getView(), pullDownY,
                        Math.min(1f, pullDownY / getRefreshDist()), REFRESH);
            }
        } else if (pullUpY < 0 && mLoadmoreHead != null) {
            OnPullProcessListener l = mLoadmoreHead.getOnPullProcessListener();
            if (l != null) {
                l.onPull(mLoadmoreHead.getView(), -pullUpY, LOADMORE);
                l.onPull(mLoadmoreHead.getView(), -pullUpY,
                        Math.min(1f, -pullUpY / getLoadmoreDist()), LOADMORE);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // A new touch stops any slide, so the finger takes over from the current offset.
                mHandler.removeCallbacks(mBackTask);
                mEvents = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // After a finger is added or lifted, getY() may refer to another finger, so the
                // next move is skipped rather than read as a jump.
                mEvents = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mEvents == 0) {
                    float dy = (ev.getY() - lastY) / radio;
                    // A pull down continues while the header shows. It starts on a downward move
                    // only when the footer is hidden, no load is running and the content is at its
                    // top.
                    if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && mState != LOADING
                            && contentCanPullDown())) {
                        // The offset is clamped to 0..measured height, so reversing the finger
                        // stops at 0 instead of crossing over to the footer.
                        pullDownY = Math.max(0, Math.min(pullDownY + dy, getMeasuredHeight()));
                        pullUpY = 0;
                        startPull(mRefreshHead, REFRESH);
                    } else if (pullUpY < 0 || (dy < 0 && mState != REFRESHING && contentCanPullUp())) {
                        pullUpY = Math.min(0, Math.max(pullUpY + dy, -getMeasuredHeight()));
                        pullDownY = 0;
                        startPull(mLoadmoreHead, LOADMORE);
                    }
                } else {
                    mEvents = 0;
                }
                lastY = ev.getY();
                // Resistance grows with the offset. At 0 the divider is 2, and at half the
                // measured height tan(pi/4) = 1 makes it 4. Near the full height the tangent grows
                // without bound, so further moves add almost nothing.
                radio = (float) (2 + 2 * Math.tan(Math.PI / 2 / Math.max(getMeasuredHeight(), 1)
                        * (pullDownY + Math.abs(pullUpY))));
                if (pullDownY > 0 || pullUpY < 0) {
                    requestLayout();
                    notifyPull();
                }
                if (pullDownY > 0) {
                    // At exactly the hover height both checks run: RELEASE_TO_REFRESH or DONE
                    // drops to INIT and then rises back to RELEASE_TO_REFRESH. REFRESHING matches
                    // neither, so dragging a busy header keeps its state.
                    if (pullDownY <= getRefreshDist() && (mState == RELEASE_TO_REFRESH || mState == DONE))
                        changeState(INIT);
                    if (pullDownY >= getRefreshDist() && mState == INIT)
                        changeState(RELEASE_TO_REFRESH);
                } else if (pullUpY < 0) {
                    if (-pullUpY <= getLoadmoreDist() && (mState == RELEASE_TO_LOAD || mState == DONE))
                        changeState(INIT);
                    if (-pullUpY >= getLoadmoreDist() && mState == INIT)
                        changeState(RELEASE_TO_LOAD);
                }
                // Past 8 px the children get a recycled CANCEL copy and the real event is
                // withheld; returning here skips the call to super below.
                if (pullDownY + Math.abs(pullUpY) > 8) {
                    // the content must not scroll while it is being pulled
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            // A cancel from the parent ends the pull like a lift, so it too can start a refresh or
            // a load.
            case MotionEvent.ACTION_CANCEL:
                if (mState == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    if (mOnPullListener != null)
                        mOnPullListener.onRefresh(this);
                } else if (mState == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    if (mOnPullListener != null)
                        mOnPullListener.onLoadMore(this);
                }
                // The slide is posted whenever an offset remains, even while busy, so the head
                // settles at its hover height.
                if (pullDownY != 0 || pullUpY != 0)
                    mHandler.post(mBackTask);
                break;
        }
        // Other events reach the children as usual. Returning true keeps this layout receiving the
        // whole gesture even when no child takes the down event.
        super.dispatchTouchEvent(ev);
        return true;
    }

    private void startPull(IHeadView head, int which) {
        if (!isPulling && head != null) {
            isPulling = true;
            OnPullProcessListener l = head.getOnPullProcessListener();
            if (l != null)
                l.onPrepare(head.getView(), which);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View refreshView = mRefreshHead == null ? null : mRefreshHead.getView();
        View loadView = mLoadmoreHead == null ? null : mLoadmoreHead.getView();
        // A changed, nonzero measured height updates the cached distance and is passed to the
        // head's setHeight; a height of 0 keeps the old value.
        if (refreshView != null && refreshView.getMeasuredHeight() > 0
                && refreshDist != refreshView.getMeasuredHeight()) {
            refreshDist = refreshView.getMeasuredHeight();
            mRefreshHead.setHeight(refreshDist);
        }
        if (loadView != null && loadView.getMeasuredHeight() > 0
                && loadmoreDist != loadView.getMeasuredHeight()) {
            loadmoreDist = loadView.getMeasuredHeight();
            mLoadmoreHead.setHeight(loadmoreDist);
        }
        int left = getPaddingLeft();
        // Only one offset is nonzero at a time, so the sum is the content's shift. Pulling down
        // 150.7 px with no padding puts the content top at 150.
        int top = getPaddingTop() + (int) (pullDownY + pullUpY);
        int contentBottom = top;
        // Measuring is left to RelativeLayout, but its placement rules are not applied here: every
        // visible content child is laid out at the same left and top.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == refreshView || child == loadView || child.getVisibility() == GONE)
                continue;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            contentBottom = Math.max(contentBottom, top + child.getMeasuredHeight());
        }
        // The header ends at the content's top and the footer starts below the lowest content
        // child; a content top of 150 with height 800 puts the footer at 950.
        if (refreshView != null)
            refreshView.layout(left, top - refreshView.getMeasuredHeight(),
                    left + refreshView.getMeasuredWidth(), top);
        if (loadView != null)
            loadView.layout(left, contentBottom, left + loadView.getMeasuredWidth(),
                    contentBottom + loadView.getMeasuredHeight());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A pending slide is dropped. A running refresh or load keeps its state and offset so a
        // later finish can still end it, while the idle and done states go straight back to rest.
        mHandler.removeCallbacks(mBackTask);
        if (mState == DONE || mState == INIT) {
            pullDownY = 0;
            pullUpY = 0;
            changeState(INIT);
        }
    }
}

/*
 * A ViewPager placed inside another scrolling parent that keeps its ancestors from intercepting
 * touches, except at its edges. Each dispatched event re-blocks interception, and a
 * GestureDetector watches scrolls to release it when the first page is dragged right or the last
 * page left, so an outer pager can take over.
 */
package com.mivenix.newyan.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class ListViewViewPager extends ViewPager {
    private GestureDetector mGestureDetector = new GestureDetector(new ScrollDetector());

    public ListViewViewPager(Context context) {
        super(context);
    }


    public ListViewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every event, so each gesture starts with ancestors blocked even if the previous
        // one released them.
        getParent().requestDisallowInterceptTouchEvent(true);
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    class ScrollDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * distanceX is the previous x minus the current x, so a negative value means the finger
         * moved right.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            //到达最左边，而且手势还在向右活动，就允许父ViewPager拦截手势
            if ((getCurrentItem() == 0 && distanceX < 0)
                    //到达最右边，而且手势在向左活动，处理逻辑同上
                    || (getCurrentItem() == getAdapterCount() -1 && distanceX > 0)) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
            return true;
        }
    }

    public int getAdapterCount() {
        // Needs an adapter to be set; the last page index is this count minus 1.
        return getAdapter().getCount();
    }

}

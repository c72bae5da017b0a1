/*
 * Lets a RecyclerView keep a sideways drag for itself when it sits inside a layout that would
 * otherwise take that drag. From the first touch until the finger lifts or the gesture is
 * cancelled, it keeps asking the stored parent layout not to intercept. The request goes out
 * before the event reaches the list's own handling. With no layout set, it behaves like a plain
 * RecyclerView.
 */
package com.brarolia.gts.weidgt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * Horizontal RecyclerView inside a screen that closes on a sideways swipe: while a finger is on
 * this list, the swipe-back layout is told not to take the touch, so dragging the list scrolls it
 * instead of closing the screen.
 */
public class MyRecylerView extends RecyclerView {

    /**
     * Set from outside through setSwipeBackLayout; while it is null, touches are not changed at
     * all.
     */
    private ViewGroup swipeBackLayout;

    public MyRecylerView(Context context) {
        super(context);
    }

    public MyRecylerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecylerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeBackLayout(ViewGroup swipeBackLayout) {
        this.swipeBackLayout = swipeBackLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackLayout != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                // The request is repeated on every MOVE. ViewGroup clears the disallow flag at the
                // start of each new gesture, and this keeps it set for as long as the finger is
                // down.
                case MotionEvent.ACTION_MOVE:
                    swipeBackLayout.requestDisallowInterceptTouchEvent(true);
                    break;
                // Once the gesture ends, the parent may again take drags that start outside the
                // list.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    swipeBackLayout.requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}

/*
 * Lets the user drag any child of this RelativeLayout with a ViewDragHelper, keeping it inside the
 * layout's bounds. onInterceptTouchEvent lets the helper decide when to take a gesture from a
 * child, and onTouchEvent hands every event to the helper; the callback captures any child and
 * clamps its position.
 */
package com.mivenix.newyan.component;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class DragView extends RelativeLayout {
    private ViewDragHelper mDragHelper;

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public void init() {
        // Sensitivity 1.0f keeps the helper's normal touch slop; the callback decides which child
        // moves and where it may go.
        mDragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelperCallBack());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Consumes every event so later events of the same gesture keep arriving here.
        return true;
    }

    private class ViewDragHelperCallBack extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {

            // Any child under the touch may be dragged.
            return true;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Keeps left between the left padding and the layout width minus the child width; with
            // paddingLeft 10, width 500 and a 100-wide child, left stays in 10 to 400.
            if (DragView.this.getPaddingLeft() > left) {
                return DragView.this.getPaddingLeft();
            } else if (DragView.this.getWidth() - child.getWidth() < left) {
                return DragView.this.getWidth() - child.getWidth();
            }
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Same clamp vertically: top stays between the top padding and the height minus the
            // child height.
            if (DragView.this.getPaddingTop() > top) {
                return DragView.this.getPaddingTop();
            } else if (DragView.this.getHeight() - child.getHeight() < top) {
                return DragView.this.getHeight() - child.getHeight();

            }
            return top;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_CANCEL:
                // Resets the helper at the start or cancellation of a gesture so state left from
                // an earlier drag does not carry over.
                mDragHelper.cancel();
                break;
            default:
                break;
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }
}

/*
 * The state is a pixel offset, mOffset, and mSelected is the item whose row covers the middle. A
 * drag changes the offset through scrollTo, which clamps it, updates mSelected and reports
 * selecting. On release, settle either finishes at once or starts the Scroller, and computeScroll
 * feeds each step of the glide back into scrollTo. finishScroll then snaps to the row and reports
 * endSelect. setData and setDefault move the selection without reporting it.
 */
package com.mivenix.newyan.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A vertical wheel of text items: the middle row is the selection. Dragging scrolls it, and on
 * release it settles on the nearest item and reports it through OnSelectListener.
 */
public class WheelView extends View {

    public interface OnSelectListener {
        /** The wheel has come to rest on text at index id. */
        void endSelect(View v, int id, String text);

        /** The item under the middle row while the wheel moves. */
        void selecting(View v, int id, String text);
    }

    private static final int VISIBLE_ITEMS = 5;

    /**
     * This is the wheel's own copy of the items, filled by setData. getDataList returns this same
     * list, so changes made through it reach the wheel without a redraw or a new clamp of the
     * selection.
     */
    private final ArrayList<String> mData = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final Scroller mScroller;
    private final int mItemHeight;
    private OnSelectListener mOnSelectListener;
    private int mSelected;
    /** Offset of the content in pixels; item i sits at i * mItemHeight - mOffset from the middle. */
    private int mOffset;
    private float mLastY;
    private boolean mScrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // Each row is 40 dp high, and five rows make the default height.
        mItemHeight = (int) (40 * density);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        mSelectedPaint.setColor(Color.BLACK);
        mSelectedPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(density);
        mScroller = new Scroller(context);
    }

    /** Replaces the items; the selection moves to the first one. */
    public void setData(ArrayList<String> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Stops any glide in progress, so computeScroll does not later move the wheel over the new
        // items or report a selection for them.
        mScroller.forceFinished(true);
        mScrolling = false;
        setSelection(0);
    }

    public ArrayList<String> getDataList() {
        return mData;
    }

    /** Selects the item at index without reporting it. */
    public void setDefault(int index) {
        setSelection(index);
    }

    private void setSelection(int index) {
        // The index is clamped to the items: with three items, 7 selects 2. An empty wheel selects
        // 0 with no item behind it. The offset is set so the chosen row sits exactly in the
        // middle.
        mSelected = mData.isEmpty() ? 0 : Math.max(0, Math.min(index, mData.size() - 1));
        mOffset = mSelected * mItemHeight;
        invalidate();
    }

    /** The selected item, or "" when there are none. */
    public String getSelectedText() {
        return mData.isEmpty() ? "" : mData.get(mSelected);
    }

    /** True while a finger moves the wheel or it is settling. */
    public boolean isScrolling() {
        return mScrolling;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.mOnSelectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default width is four times the selected text size; the parent's specs can override
        // both the width and the height.
        int width = resolveSize((int) (mSelectedPaint.getTextSize() * 4), widthMeasureSpec);
        int height = resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
        // Only the middle row and up to three rows on each side are drawn, and indexes outside the
        // list are skipped.
        int middle = Math.round(mOffset / (float) mItemHeight);
        int around = VISIBLE_ITEMS / 2 + 1;
        for (int i = middle - around; i <= middle + around; i++) {
            if (i < 0 || i >= mData.size()) {
                continue;
            }
            float y = centerY + i * mItemHeight - mOffset;
            Paint paint = i == middle ? mSelectedPaint : mPaint;
            // Shifting the baseline by half of (ascent + descent) centres the text vertically on
            // y.
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(mData.get(i), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch during a glide stops it, and the drag continues from wherever the wheel
                // is.
                mScroller.forceFinished(true);
                mLastY = event.getY();
                mScrolling = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up raises the offset, which brings later items into the
                // middle.
                scrollTo(mOffset + (int) (mLastY - event.getY()));
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Moves the content, kept within the first and last item, and reports the item passed over. */
    private void scrollTo(int offset) {
        // Example: with 40 px rows and 10 items, the offset stays in 0..360, and an offset of 75
        // rounds to index 2, since 75 / 40 = 1.875.
        int max = (mData.size() - 1) * mItemHeight;
        mOffset = Math.max(0, Math.min(offset, max));
        int index = Math.round(mOffset / (float) mItemHeight);
        if (index != mSelected) {
            mSelected = index;
            if (mOnSelectListener != null) {
                mOnSelectListener.selecting(this, mSelected, getSelectedText());
            }
        }
        invalidate();
    }

    /** Glides to the nearest item; endSelect follows when it is there. */
    private void settle() {
        // Example: an offset of 75 rounds to item 2, so the target is 80 and the Scroller runs 5
        // px over 200 ms. An offset already on a row finishes at once.
        int target = Math.round(mOffset / (float) mItemHeight) * mItemHeight;
        if (target == mOffset) {
            finishScroll();
        } else {
            // The Scroller only computes positions. invalidate makes the view draw, and the draw
            // pass calls computeScroll, which moves the wheel one step.
            mScroller.startScroll(0, mOffset, 0, target - mOffset, 200);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrY());
            // The wheel stops only once the Scroller reports it has finished; the last step lands
            // on the target.
            if (mScroller.isFinished()) {
                finishScroll();
            } else {
                // Asks for another frame, so computeScroll runs again.
                postInvalidate();
            }
        }
    }

    private void finishScroll() {
        mOffset = Math.round(mOffset / (float) mItemHeight) * mItemHeight;
        // After snapping, offset / height is a whole index within the items, because scrollTo kept
        // the offset in range.
        mSelected = mData.isEmpty() ? 0 : mOffset / mItemHeight;
        mScrolling = false;
        invalidate();
        // endSelect fires on every release, even when the item did not change.
        if (mOnSelectListener != null) {
            mOnSelectListener.endSelect(this, mSelected, getSelectedText());
        }
    }
}

/*
 * Keeps two mark indexes, mLeft and mRight, with 0 <= mLeft <= mRight <= last mark. The setters,
 * the touch handling and the drawing all map between those indexes and x positions spread evenly
 * between two side paddings. A touch picks the nearer cursor, and each move snaps the finger to
 * the closest mark, clamps it against the other cursor and reports only real changes. The public
 * setters redraw without calling the listener. setTextMarks should come first, since it resets
 * both cursors to the ends.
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

/**
 * A bar over a row of marks (e.g. one per second of a video) with two cursors that choose a
 * range: left never passes right. Each cursor shows its mark's text; a move reports the mark
 * index and text through OnCursorChangeListener.
 */
public class RangeSeekbar extends View {

    public interface OnCursorChangeListener {
        void onLeftCursorChanged(int location, String textMark);

        void onRightCursorChanged(int location, String textMark);
    }

    /**
     * Starts empty, so drawing and touch handle a bar with no marks without a null check.
     */
    private CharSequence[] mTextMarks = new CharSequence[0];
    private int mLeft;
    private int mRight;
    private OnCursorChangeListener mListener;
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mCursorRadius;
    private final float mPadding;
    /** The cursor a finger holds: 0 none, 1 left, 2 right. */
    private int mDragging;

    public RangeSeekbar(Context context) {
        this(context, null);
    }

    public RangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // The cursor radius and the side padding are given in dp and converted to pixels once
        // here. The side padding keeps the end cursors and their centred text inside the view.
        mCursorRadius = 10 * density;
        mPadding = 30 * density;
        mBarPaint.setColor(Color.LTGRAY);
        mBarPaint.setStrokeWidth(4 * density);
        mRangePaint.setColor(Color.rgb(0xf5, 0xa5, 0x25));
        mRangePaint.setStrokeWidth(4 * density);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /** The marks; the cursors go to the first and the last one. */
    public void setTextMarks(CharSequence... marks) {
        mTextMarks = marks == null ? new CharSequence[0] : marks;
        mLeft = 0;
        // With no marks mRight is 0, although there is no mark 0; onDraw and onTouchEvent return
        // before they use the indexes.
        mRight = Math.max(0, mTextMarks.length - 1);
        invalidate();
    }

    /** Puts the left cursor on mark index (kept within the marks and left of the right cursor). */
    public void setLeftSelection(int index) {
        // Example: with mRight at 5, setLeftSelection(8) puts the left cursor on 5, and
        // setLeftSelection(-2) puts it on 0.
        mLeft = Math.max(0, Math.min(index, mRight));
        invalidate();
    }

    /** Puts the right cursor on mark index (kept within the marks and right of the left cursor). */
    public void setRightSelection(int index) {
        // Example: with five marks and mLeft at 2, setRightSelection(9) gives 4 and
        // setRightSelection(1) gives 2.
        mRight = Math.max(mLeft, Math.min(index, mTextMarks.length - 1));
        invalidate();
    }

    public void setOnCursorChangeListener(OnCursorChangeListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits the cursor diameter plus three text sizes: half a line below the bar and
        // two stacked label rows above the cursor.
        int height = (int) (mCursorRadius * 2 + mTextPaint.getTextSize() * 3 + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float xOf(int index) {
        int last = mTextMarks.length - 1;
        float width = getWidth() - 2 * mPadding;
        // Example: with five marks on a 360 px view and a 30 px mPadding, the marks sit at x = 30,
        // 105, 180, 255 and 330. A single mark sits at the left padding.
        return last <= 0 ? mPadding : mPadding + width * index / last;
    }

    private int indexOf(float x) {
        int last = mTextMarks.length - 1;
        float width = getWidth() - 2 * mPadding;
        // Before layout, or in a view narrower than both paddings, width is not positive;
        // returning early avoids dividing by it.
        if (last <= 0 || width <= 0) {
            return 0;
        }
        // This is the inverse of xOf, rounded to the nearest mark and clamped. In the same
        // example, x = 150 gives round(1.6) = 2, and a touch left of the padding gives 0.
        return Math.max(0, Math.min(last, Math.round((x - mPadding) / width * last)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barY = getHeight() - getPaddingBottom() - mCursorRadius - mTextPaint.getTextSize() / 2;
        canvas.drawLine(mPadding, barY, getWidth() - mPadding, barY, mBarPaint);
        if (mTextMarks.length == 0) {
            return;
        }
        float left = xOf(mLeft);
        float right = xOf(mRight);
        canvas.drawLine(left, barY, right, barY, mRangePaint);
        canvas.drawCircle(left, barY, mCursorRadius, mRangePaint);
        canvas.drawCircle(right, barY, mCursorRadius, mRangePaint);
        float textY = barY - mCursorRadius - mTextPaint.getTextSize() / 2;
        // The left label goes on the row just above the cursor. The right label goes one text line
        // higher, so the two labels do not overlap when the cursors are close, and it is skipped
        // when both cursors share a mark.
        canvas.drawText(String.valueOf(mTextMarks[mLeft]), left, textY, mTextPaint);
        if (mRight != mLeft) {
            canvas.drawText(String.valueOf(mTextMarks[mRight]), right, textY - mTextPaint.getTextSize(), mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTextMarks.length == 0) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer cursor is taken; on a tie the one the finger is past.
                float toLeft = Math.abs(x - xOf(mLeft));
                float toRight = Math.abs(x - xOf(mRight));
                // Equal distances happen when both cursors share one mark. A finger left of that
                // mark takes the left cursor and anywhere else the right one, so the pair can be
                // pulled apart in either direction.
                mDragging = toLeft < toRight || (toLeft == toRight && x < xOf(mLeft)) ? 1 : 2;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The cursor jumps to the touched mark at once, not only on the first move.
                moveCursor(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveCursor(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = 0;
                return true;
            default:
                // Other actions, such as extra pointers, go to View's own handling.
                return super.onTouchEvent(event);
        }
    }

    private void moveCursor(float x) {
        int index = indexOf(x);
        if (mDragging == 1) {
            // Clamping to mRight stops the left cursor there instead of letting it cross. The
            // listener fires only when the index really changes, so a finger held still on a mark
            // reports once.
            index = Math.min(index, mRight);
            if (index != mLeft) {
                mLeft = index;
                if (mListener != null) {
                    mListener.onLeftCursorChanged(mLeft, String.valueOf(mTextMarks[mLeft]));
                }
                invalidate();
            }
        } else if (mDragging == 2) {
            // This is the mirror of the left case: the right cursor stops at mLeft and reports
            // only a new index.
            index = Math.max(index, mLeft);
            if (index != mRight) {
                mRight = index;
                if (mListener != null) {
                    mListener.onRightCursorChanged(mRight, String.valueOf(mTextMarks[mRight]));
                }
                invalidate();
            }
        }
    }
}

/*
 * Stand-in for the flexible-divider library's vertical divider: in a horizontal RecyclerView,
 * a coloured bar of the given width after each item (after the last one only with
 * showLastDivider), shortened by the top and bottom margins.
 */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;
    private final int marginTop;
    private final int marginBottom;
    private final boolean showLastDivider;

    private VerticalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        size = builder.size;
        marginTop = builder.marginTop;
        marginBottom = builder.marginBottom;
        showLastDivider = builder.showLastDivider;
    }

    private boolean hasDivider(RecyclerView parent, View child) {
        int position = parent.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        return showLastDivider || position < count - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, hasDivider(parent, view) ? size : 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int top = parent.getPaddingTop() + marginTop;
        int bottom = parent.getHeight() - parent.getPaddingBottom() - marginBottom;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, child)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + params.rightMargin + (int) child.getTranslationX();
            c.drawRect(left, top, left + size, bottom, paint);
        }
    }

    public static class Builder {
        private final Resources resources;
        /**
         * Without color(), the real library draws the theme's list divider drawable; this stub
         * paints this fixed grey instead.
         */
        private int color = 0xFFDDDDDD;
        private int size = 2;
        private int marginTop;
        private int marginBottom;
        private boolean showLastDivider;

        public Builder(Context context) {
            resources = context.getResources();
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder sizeResId(int sizeId) {
            size = resources.getDimensionPixelSize(sizeId);
            return this;
        }

        public Builder marginResId(int topMarginId, int bottomMarginId) {
            marginTop = resources.getDimensionPixelSize(topMarginId);
            marginBottom = resources.getDimensionPixelSize(bottomMarginId);
            return this;
        }

        public Builder showLastDivider() {
            showLastDivider = true;
            return this;
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}

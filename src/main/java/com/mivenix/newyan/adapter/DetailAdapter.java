/*
 * Fills a RecyclerView with cells from two parallel arrays: datas gives each cell's label and ids
 * gives the drawable resource drawn above it. An empty string marks a blank cell, which shows no
 * icon and has a plain white background. Clicks on a whole cell go to the registered
 * OnItemClickListener with the position saved at bind time.
 */
package com.mivenix.newyan.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.brarolia.gts.weidgt.SquareLayout;

/**
 * 详细页面的adapter
 */
public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.ViewHolder> {

    /**
     * Must be set before the first click, because onClick calls it with no null check.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * One entry per cell, and getItemCount is its length. A null entry throws in onBindViewHolder.
     */
    private String[] datas = null;
    /**
     * Indexed like datas and read only for non-empty entries, so it must be at least as long as
     * datas.
     */
    private int[] ids;
    private Context context;

    public DetailAdapter(Context context, String[] datas, int[] ids) {
        this.datas = datas;
        this.ids = ids;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //生成item并实例化
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.detail_recyler_item, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        // Saved so onClick can report which cell was tapped.
        viewHolder.position = position;
        // Both branches set the icon and the background, because a recycled holder may carry the
        // other state.
        if (datas[position].equals("")) {
            viewHolder.mTextView.setCompoundDrawables(null, null, null, null);
            viewHolder.rootview.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            setDrawable( context.getResources().getDrawable(ids[position]), viewHolder.mTextView);
            viewHolder.rootview.setBackground(context.getResources().getDrawable(R.drawable.gril_item_sel));
        }
        viewHolder.mTextView.setText(datas[position]);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return datas.length;
    }


    public interface OnItemClickListener {
        void onitemclick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView mTextView;
        public int position;
        public SquareLayout rootview;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mTextView = (TextView) itemView.findViewById(R.id.recyler_tv);
            rootview = (SquareLayout) itemView.findViewById(R.id.recyler_rootview);
        }

        @Override
        public void onClick(View v) {
            // Reports the position from the last bind, for example onitemclick(3) for the fourth
            // cell. Blank cells are reported too.
            onItemClickListener.onitemclick(position);
        }
    }


    /**
     * Places the drawable above the text (the top slot), at its minimum size, so the bounds are
     * set first.
     */
    public void setDrawable(Drawable drawable, TextView tv) {
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, drawable, null, null);
    }
}

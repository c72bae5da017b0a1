/*
 * Feeds a list of date strings to BaseRecyclerViewAdpter, which shows the given empty icon and
 * text when the list is empty. Each row holder remembers the position it was bound at and passes
 * it to OnRecyclerViewListener on a tap. The caller reads the date at that index from the same
 * list it passed in, since the adapter keeps that list rather than a copy.
 */
package com.mivenix.newyan.app.device.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.mivenix.newyan.component.adapter.BaseRecyclerViewAdpter;

import java.util.List;

/**
 * The dates on which a device has recordings on its SD card, one row each; a tap opens the
 * recordings of that date.
 */
public class DownVideoAdapter extends BaseRecyclerViewAdpter {

    private final List<String> mList;
    private OnRecyclerViewListener mOnRecyclerViewListener;

    public DownVideoAdapter(Context context, List<String> list, int emptyResId, String emptyStr) {
        super(context);
        // The list is kept as given, so changes the caller makes to it appear after a notify call.
        mList = list;
        mEmptyIconResId = emptyResId;
        mEmptyStr = emptyStr;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        mOnRecyclerViewListener = onRecyclerViewListener;
    }

    @Override
    public boolean isEmpty() {
        return mList.isEmpty();
    }

    @Override
    public int getDataCount() {
        return mList.size();
    }

    @Override
    public int getCustomItemViewType(int position) {
        return 0;
    }

    @Override
    public int getEmptyHeight() {
        // The empty view height is mHeight minus the toolbar height and one item height, both
        // taken from dimension resources.
        return mHeight - getPSByDId(R.dimen.toolbarheight) - getPSByDId(R.dimen.item_wifi_height);
    }

    @Override
    public RecyclerView.ViewHolder onCustomCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent drops the layout's root params, so full-width wrap-content
        // params are set right after.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.remote_date_item, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DateViewHolder(view);
    }

    @Override
    public void onCustomBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DateViewHolder dateHolder = (DateViewHolder) holder;
        // The click handler reports this position, the one set at the latest bind.
        dateHolder.position = position;
        dateHolder.mDate.setText(mList.get(position));
    }

    class DateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mDate;
        int position;

        DateViewHolder(View view) {
            super(view);
            mDate = (TextView) view.findViewById(R.id.tv_date);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnRecyclerViewListener != null) {
                mOnRecyclerViewListener.onItemClick(position);
            }
        }
    }

    public interface OnRecyclerViewListener {
        void onItemClick(int position);
    }
}

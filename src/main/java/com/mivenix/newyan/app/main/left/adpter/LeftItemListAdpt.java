/*
 * Adapter for the left drawer menu. It binds each LeftListVO to a row inflated from
 * left_item_list, setting its icon, its text, an optional top gap and a tap that runs the entry's
 * AdptUri. The list is kept by reference, so whoever changes it must notify the adapter.
 */
package com.mivenix.newyan.app.main.left.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.mivenix.newyan.app.main.left.model.LeftListVO;
import com.mivenix.newyan.app.main.right.model.AdptUri;

import java.util.List;

/**
 * Rows of the left drawer's menu: icon and text, a gap above when asked, and the row's AdptUri
 * run on tap.
 */
public class LeftItemListAdpt extends RecyclerView.Adapter<LeftItemListAdpt.ItemViewHolder> {
    private final Context mContext;
    private final List<LeftListVO> mDatas;

    public LeftItemListAdpt(Context context, List<LeftListVO> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false. The RecyclerView adds the row itself, and
        // the row gets the parent's margin-capable layout params that onBindViewHolder casts.
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.left_item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final LeftListVO vo = mDatas.get(position);
        holder.iv_icon.setImageResource(vo.getDrawableId());
        holder.tv_context.setText(vo.getContextId());
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
        // The margin is set in both cases because holders are recycled. A row that once had the
        // gap would otherwise keep it when reused for a row without one.
        lp.topMargin = vo.isNeedMarginTop() ? mContext.getResources().getDimensionPixelSize(R.dimen.left_item_margintop) : 0;
        // Setting the params again makes the row lay itself out anew, so the changed margin shows.
        holder.itemView.setLayoutParams(lp);
        // A new listener on each bind captures this position's vo and replaces the listener left
        // from the holder's previous row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdptUri.startToUri(mContext, vo.getUri());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Finds the icon and text views once when the holder is created, so binding does not search
     * the row again.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_context;

        ItemViewHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_context = (TextView) itemView.findViewById(R.id.tv_context);
        }
    }
}

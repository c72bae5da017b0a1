/*
 * Maps a list of rate plan beans to a RecyclerView with two row kinds: beans flagged ishead become
 * title rows and the rest become plan rows. isClickable combines the shared mCanOrder flag with
 * the bean's own flags, and both binding (enabled state, dimming) and the row click handler
 * consult it. A caller registers a listener with setOnItemClickListener, receives the adapter
 * position of a picked plan, and reads the bean at that position from getRatePlansBeanList.
 */
package com.mivenix.newyan.app.device.activity.recharge.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatato.newyanmodel.model.DataBean;
import com.mivenix.newyan.R;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

/**
 * Grid of the rate plans a card can buy (type 1) or upgrade to (type 0): header rows title each
 * group and span the grid, plan rows show description, price (expense is in hundredths) and data.
 * The current plan (showType 0) is shown but cannot be picked; a continue row renews it. Rows can
 * be picked only while ordering is allowed.
 */
public class RechargeRecylerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_ITEM = 1;
    private static final DecimalFormat PRICE = new DecimalFormat("0.00");

    private final Context mContext;
    private final List<DataBean.RatePlansBean> mRatePlansBeanList;
    private boolean mCanOrder = true;
    private OnItemClickListener mOnItemClickListener;

    public RechargeRecylerAdapter(Context context, List<DataBean.RatePlansBean> ratePlansBeanList, int type) {
        mContext = context;
        // A null list is replaced by an empty immutable list, so the adapter shows nothing instead
        // of failing; a non-null list is kept as given, so later changes to it appear after a
        // notify call.
        mRatePlansBeanList = ratePlansBeanList == null
                ? Collections.<DataBean.RatePlansBean>emptyList() : ratePlansBeanList;
    }

    public List<DataBean.RatePlansBean> getRatePlansBeanList() {
        return mRatePlansBeanList;
    }

    /**
     * Rows already drawn are not refreshed here, so their enabled state and dimming follow the new
     * value only after the next bind or notify call.
     */
    public void setCanOrder(boolean canOrder) {
        mCanOrder = canOrder;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /** Whether a tap on this row may order it. */
    public boolean isClickable(int position) {
        DataBean.RatePlansBean bean = mRatePlansBeanList.get(position);
        return mCanOrder && !bean.ishead() && bean.getShowType() != 0;
    }

    @Override
    public int getItemViewType(int position) {
        return mRatePlansBeanList.get(position).ishead() ? TYPE_HEAD : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return mRatePlansBeanList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_HEAD) {
            return new HeadHolder(inflater.inflate(R.layout.recharge_head_item, parent, false));
        }
        return new ItemHolder(inflater.inflate(R.layout.recharge_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DataBean.RatePlansBean bean = mRatePlansBeanList.get(position);
        if (holder instanceof HeadHolder) {
            ((HeadHolder) holder).mTvHead.setText(bean.getDescription());
            return;
        }
        ItemHolder item = (ItemHolder) holder;
        // The holder keeps the position it was last bound at, and its click handler reports that
        // number.
        item.position = position;
        // A continue row reuses the price column for the bean's description and leaves the data
        // column blank.
        if (bean.isContinue()) {
            item.mTvDescription.setText(R.string.recharge_continue);
            item.mTvPrice.setText(bean.getDescription());
            item.mTvData.setText("");
        } else {
            item.mTvDescription.setText(bean.getDescription());
            // Expense is divided by 100 and formatted with two decimals before the currency string
            // is appended: an expense of 1990 shows as 19.90, and 5 shows as 0.05.
            item.mTvPrice.setText(PRICE.format(bean.getExpense() / 100.0) + mContext.getString(R.string.pt_rmb));
            item.mTvData.setText(bean.getMonthlyData() == null ? "" : bean.getMonthlyData());
        }
        boolean clickable = isClickable(position);
        item.itemView.setEnabled(clickable);
        // Rows that cannot be picked are drawn at half opacity, except the current plan, which
        // stays fully opaque and is marked selected instead.
        item.itemView.setAlpha(clickable || bean.getShowType() == 0 ? 1f : 0.5f);
        item.itemView.setSelected(bean.getShowType() == 0);
    }

    class HeadHolder extends RecyclerView.ViewHolder {
        TextView mTvHead;

        HeadHolder(View itemView) {
            super(itemView);
            mTvHead = (TextView) itemView.findViewById(R.id.tv_head);
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mTvDescription;
        TextView mTvPrice;
        TextView mTvData;
        int position;

        ItemHolder(View itemView) {
            super(itemView);
            mTvDescription = (TextView) itemView.findViewById(R.id.tv_description);
            mTvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            mTvData = (TextView) itemView.findViewById(R.id.tv_monthly);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // isClickable is asked again at tap time, so a change made through setCanOrder after
            // the row was bound takes effect immediately.
            if (mOnItemClickListener != null && isClickable(position)) {
                mOnItemClickListener.onItemClick(position);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

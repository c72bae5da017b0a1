/*
 * Shows a list of TeleModel packages, each row with a struck-through original price, a settlement
 * price, a name and a checkbox, and lets at most one row be selected. Row clicks update the
 * models' check flags and redraw the list, and callers read the selection back from the same list
 * through getRatePlansBeanList.
 */
package com.mivenix.newyan.app.device.activity.recharge.adpter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quatato.newyanmodel.model.TeleModel;
import com.mivenix.newyan.R;

import java.util.Collections;
import java.util.List;

public class TeleComboRecylerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<TeleModel> mTeleComboList;

    public TeleComboRecylerAdapter(Context mContext, List<TeleModel> teleComboList) {
        this.mContext = mContext;
        if (teleComboList == null) {
            // A null list becomes an empty immutable list, so the item count is 0 and no row can
            // ever be clicked.
            mTeleComboList = Collections.emptyList();
        } else {
            this.mTeleComboList = teleComboList;

        }
    }
    /**
     * Returns the adapter's own list, not a copy, so the check flags set by clicks are visible to
     * the caller.
     */
    public List<TeleModel> getRatePlansBeanList() {
        return mTeleComboList;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.tele_combo_item, viewGroup, false);
        RecyclerView.ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final TeleModel teleComboList = mTeleComboList.get(i);
        ViewHolder holder = (ViewHolder) viewHolder;
        // Saved so the holder's click handler knows which model it stands for.
        holder.position = i;
        holder.tvOriginPrice.setText(mContext.getResources().getString(R.string.orgin_price, String.valueOf(teleComboList.getPrice())));
        // setFlags replaces all of the paint's flags with the strike-through flag alone.
        holder.tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tvNowPrice.setText(mContext.getResources().getString(R.string.new_price, String.valueOf(teleComboList.getSettlementprice())));
        holder.tvCombo.setText(teleComboList.getPackagename());
        // The checkbox always mirrors the model flag; rebinding after a click is what updates it.
        holder.cbSelect.setChecked(teleComboList.isCheck());
    }

    @Override
    public int getItemCount() {
        return mTeleComboList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_select)
        CheckBox cbSelect;
        @BindView(R.id.tv_origin_price)
        TextView tvOriginPrice;
        @BindView(R.id.tv_now_price)
        TextView tvNowPrice;
        @BindView(R.id.tv_combo)
        TextView tvCombo;
        @BindView(R.id.ll_tele_item)
        RelativeLayout llRechargeItemVaule;
        boolean isCheck = false;
        int  position;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.ll_tele_item)
        public void onClick(View view) {
            // The holder's own flag is toggled and written to its row, while every other row is
            // cleared, so at most one model is checked. Example: with three rows, a first tap on
            // row 1 gives false, true, false, and a second tap on the same holder gives all false.
            isCheck = !isCheck;
            for (int i=0;i<mTeleComboList.size();i++){
                if (position == i){
                    mTeleComboList.get(i).setCheck(isCheck);
                }else {
                    mTeleComboList.get(i).setCheck(false);
                }
            }
            // Rebinds every row so that all checkboxes show the new flags.
            notifyDataSetChanged();
        }
    }
}

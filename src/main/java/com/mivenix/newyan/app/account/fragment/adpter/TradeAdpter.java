/*
 * Adapter for the trade order list, drawing rows from the list the fragment owns and mutates. The
 * constructor reads format strings, the status label array and two icons from resources once.
 * Binding then fills each row with formatted order number, device name, amount, plan name with an
 * icon, time and status label. A row click opens the detail screen for the record at that adapter
 * position. Emptiness and count both come straight from the shared list, so the fragment must
 * notify after every change to it.
 */
package com.mivenix.newyan.app.account.fragment.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quatato.newyanmodel.model.TradeRecord;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.account.activity.TradeRecordDetailActivity;
import com.mivenix.newyan.component.adapter.BaseRecyclerViewAdpter;

import java.text.DecimalFormat;
import java.util.List;

public class TradeAdpter extends BaseRecyclerViewAdpter {
    Drawable fdrawable = null;
    Drawable adrawable = null;

    /**
     * mDatas is stored by reference, not copied, which is why the fragment's own clear and addAll
     * calls show up here.
     */
    public TradeAdpter(Context mContext, List<TradeRecord> mDatas, int resId, String emptyStr) {
        super(mContext);
        this.mEmptyStr = emptyStr;
        this.mEmptyIconResId = resId;
        this.mDatas = mDatas;
        FM_COUNT=mContext.getResources().getString(R.string.p_count);
        FM_MONEY=mContext.getResources().getString(R.string.p_money);
        FM_ONUMB=mContext.getResources().getString(R.string.p_ordernumb);
        AR_TDREST=mContext.getResources().getStringArray(R.array.trade_result);
        fdrawable=mContext.getResources().getDrawable(R.mipmap.flow);
        adrawable=mContext.getResources().getDrawable(R.mipmap.adas);
    }

    List<TradeRecord> mDatas;
    /**
     * The pattern always gives two decimal places: 12.5 formats as "12.50" and 3 as "3.00".
     */
    final DecimalFormat DF = new DecimalFormat("0.00");
    String FM_COUNT;
    String FM_MONEY;
    String FM_ONUMB;
    String[] AR_TDREST;

    @Override
    public RecyclerView.ViewHolder onCustomCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with a null parent, so the root layout params from item_tradeinfo
        // are not applied against the RecyclerView.
        View itemview = mLayoutInflater.inflate(R.layout.item_tradeinfo, null);
        ViewHolder vh = new ViewHolder(itemview);
        return vh;
    }

    @Override
    public void onCustomBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        TradeRecord data = mDatas.get(position);
        vh.tv_ordernb.setText(String.format(FM_ONUMB, data.getTradeNo()));
        vh.tv_devicename.setText(data.getDeviceName());
        // The count is always shown as 1, so the unit price below is the same value as the total.
        vh.tv_count.setText(String.format(FM_COUNT, 1));
        // Expense is in hundredths, e.g. 1250 becomes "12.50".
        String allprice = DF.format(data.getExpense() / 100.0);
        vh.tv_allmoney.setText(String.format(FM_MONEY, allprice));
        vh.tv_unitprice.setText(String.format(FM_MONEY, allprice));
        vh.tv_tradecontent.setText(data.getRatePlanName());
        // Plans whose name contains "adas" get the adas icon on the left, and all other plans get
        // the flow icon.
        vh.tv_tradecontent.setCompoundDrawablesWithIntrinsicBounds(isAdas(data.getRatePlanName()) ? adrawable : fdrawable, null, null, null);
        vh.tvTime.setText(data.getCreateTime());
        // getTradeStatus is used directly as an index, so it must fall within the trade_result
        // array.
        vh.tv_traderesult.setText(AR_TDREST[data.getTradeStatus()]);
    }

    /**
     * The match is a case-insensitive substring check: "Pro ADAS Pack" gives true and "Data 5G"
     * gives false. name must be non-null, since toLowerCase is called on it.
     */
    public boolean isAdas(String name) {
        return name.toLowerCase().indexOf("adas") > -1;
    }

    @Override
    public int getEmptyHeight() {
        // The empty view gets the adapter's mHeight minus the toolbar height and one item height,
        // both read from dimension resources.
        return mHeight - getPSByDId(R.dimen.toolbarheight) - getPSByDId(R.dimen.item_wifi_height);
    }

    @Override
    public boolean isEmpty() {
        return mDatas.isEmpty();
    }

    @Override
    public int getCustomItemViewType(int position) {
        return 0;
    }

    @Override
    public int getDataCount() {
        return mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @BindView(R.id.tv_ordernb)
        TextView tv_ordernb;
        @BindView(R.id.tv_devicename)
        TextView tv_devicename;
        @BindView(R.id.tv_traderesult)
        TextView tv_traderesult;
        @BindView(R.id.tv_allmoney_p)
        TextView tv_allmoney_p;
        @BindView(R.id.tv_allmoney)
        TextView tv_allmoney;
        @BindView(R.id.tv_tradecontent)
        TextView tv_tradecontent;
        @BindView(R.id.tv_unitprice)
        TextView tv_unitprice;
        @BindView(R.id.tv_count)
        TextView tv_count;
        @BindView(R.id.tv_time)
        TextView tvTime;

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION is returned while the holder is not bound to a current item, such as
            // during a pending layout change; returning here avoids an invalid index into mDatas.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Intent intent = new Intent(mContext, TradeRecordDetailActivity.class);
            // The whole TradeRecord is put into the intent under the key DATA.
            intent.putExtra("DATA", mDatas.get(position));
            mContext.startActivity(intent);
        }
    }
}

/*
 * Backs a RecyclerView list of devices, one row per DeviceModel in the supplied list, showing each
 * device's name. The base adapter drives it through the data count, emptiness, view type, create
 * and bind hooks. The constructor passes it an empty-state icon and text for use when the list has
 * no items. Row taps go to an optional OnRecyclerViewListener as the tapped row's layout position.
 */
package com.mivenix.newyan.app.main.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.component.adapter.BaseRecyclerViewAdpter;

import java.util.List;

public class NewDeviceAdapter extends BaseRecyclerViewAdpter {

    /**
     * Stored by reference, so the caller's later changes to this list are what the adapter shows
     * and counts.
     */
    private final List<DeviceModel> mData;
    private OnRecyclerViewListener onRecyclerViewListener;

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    /**
     * The empty-state text and icon resource are written into fields inherited from the base
     * adapter.
     */
    public NewDeviceAdapter(Context context, List<DeviceModel> data, int emptyresid, String emptystr) {
        super(context);
        mEmptyStr = emptystr;
        mEmptyIconResId = emptyresid;
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCustomCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so the layout params set below are what give it full
        // width and a height that wraps its content.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.devicelist_item_new, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                               LinearLayout.LayoutParams.WRAP_CONTENT);

        inflate.setLayoutParams(layoutParams);
        return new DeviceViewHolder(inflate);
    }

    @Override
    public void onCustomBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        DeviceViewHolder deviceViewHolder = (DeviceViewHolder) viewholder;
        // The position is used directly as an index into mData, so it must be below
        // getDataCount().
        DeviceModel deviceModel = mData.get(position);

        deviceViewHolder.tv_DeviceId.setText(deviceModel.getName());
    }

    @Override
    public int getEmptyHeight() {
        // The empty-state height is mHeight minus the toolbarheight dimension resolved through
        // getPSByDId.
        return mHeight - getPSByDId(R.dimen.toolbarheight);
    }

    @Override
    public boolean isEmpty() {
        return mData.isEmpty();
    }

    @Override
    public int getCustomItemViewType(int position) {
        // Every row uses the same layout, so all positions report view type 0.
        return 0;
    }

    @Override
    public int getDataCount() {
        return mData.size();
    }

    class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tv_DeviceId;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            tv_DeviceId = (TextView) itemView.findViewById(R.id.tv_deviceid);
            // The whole row is clickable, not just the name text.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps before a listener is set are ignored.
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(getLayoutPosition());
            }
        }
    }

    public interface OnRecyclerViewListener{
        void onItemClick(int position);
    }
}

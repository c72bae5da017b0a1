/*
 * Lists devices by name, one row per entry of the caller's list, and fills the empty-state fields
 * inherited from BaseRecyclerViewAdpter. Each row records the position it was last bound to, and a
 * tap on the row passes that position to the listener set through setOnRecyclerViewListener.
 */
package com.mivenix.newyan.app.lap.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.component.adapter.BaseRecyclerViewAdpter;

import java.util.List;

public class LDeviceDeleteAdapter extends BaseRecyclerViewAdpter {
	/**
	 * The caller's list reference, read directly by binding and by the count and empty checks.
	 */
	private List<DeviceModel> mList;
	private Context mContext;

	public LDeviceDeleteAdapter(Context context, List<DeviceModel> mData, int device_nodata, String string) {
		super(context);
		mList = mData;
		mEmptyIconResId = device_nodata;
		mEmptyStr = string;
		mContext = context;
	}

	@Override
	public int getCustomItemViewType(int position) {
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCustomCreateViewHolder(ViewGroup parent, int viewType) {
		// The null parent drops the root's layout params, hence the explicit width and height set
		// next.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delete_devicelist, null);
		/*指定宽高*/
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(lp);

		DeviceViewHolder deviceViewHolder = new DeviceViewHolder(view);
		return deviceViewHolder;
	}

	@Override
	public void onCustomBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
		final DeviceViewHolder holder = (DeviceViewHolder) viewholder;
		// Stored so onClick reports the position from the latest bind rather than from a lookup at
		// click time.
		holder.position = position;
		DeviceModel device = mList.get(position);
		holder.deviceName.setText(device.getName());
	}

	@Override
	public int getEmptyHeight() {
		// Same empty-state height as the device list: mHeight minus the tab, toolbar and wifi item
		// dimensions.
		return mHeight - getPSByDId(R.dimen.tab_height) - getPSByDId(R.dimen.toolbarheight) - getPSByDId(R.dimen.item_wifi_height);
	}

	@Override
	public boolean isEmpty() {
		return mList.isEmpty();
	}

	@Override
	public int getDataCount() {
		return mList.size();
	}

	class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		@BindView(R.id.device_name)
		TextView deviceName;
		@BindView(R.id.rl_item)
		RelativeLayout rlItem;
		/**
		 * Written only in onCustomBindViewHolder.
		 */
		int position;

		public DeviceViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

		@OnClick(R.id.rl_item)
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rl_item:
					// Unlike the other device list, there is no null check here, so
					// setOnRecyclerViewListener must be called before any row can be tapped.
					onRecyclerViewListener.onItemClick(position);
					break;
			}
		}
	}

	public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
		this.onRecyclerViewListener = onRecyclerViewListener;
	}

	private OnRecyclerViewListener onRecyclerViewListener;

	public interface OnRecyclerViewListener {
		void onItemClick(int position);
	}

}

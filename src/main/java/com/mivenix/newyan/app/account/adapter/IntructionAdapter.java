/*
 * Lists devices with one action button per row, where the button depends on each device's operate
 * code (0 open, 1 update, 2 download, 3 none). A click on the row or the button goes through one
 * shared listener, which reads the row position from the view tag and calls clickPosition. That
 * method sends the event to the registered OnOptClickListener and, for download and update,
 * records the device id. The download flag, that device id and the progress value are fields set
 * from outside, and getView reads them on every call. While a download is running, only the
 * matching row shows progress and the other rows cannot be clicked.
 */
package com.mivenix.newyan.app.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.mivenix.newyan.model.InstructionModel;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.tools.ToastFactory;

import java.util.List;

public class IntructionAdapter extends BaseAdapter {
	private Context mContext;
	private List<InstructionModel> mDatas;
	OnOptClickListener mOnOptClick;
	/**
	 * While true, getView shows progress on the matching row and turns clicks off on all rows.
	 */
	boolean isDownLoad = false;
	/**
	 * Compared with each row's device id to find the row whose progress is shown.
	 */
	String mDownLoadDeviceId;
	/**
	 * Percentage shown both as text and on the progress bar of the downloading row.
	 */
	private int mProgress = 0;


	public boolean isDownLoad() {
		return isDownLoad;
	}

	public void setDownLoad(boolean downLoad) {
		isDownLoad = downLoad;
	}

	public IntructionAdapter(Context context, List<InstructionModel> list) {
		this.mContext = context;
		this.mDatas = list;
	}

	public void setmDownLoadDeviceId(String mDownLoadDeviceId) {
		this.mDownLoadDeviceId = mDownLoadDeviceId;
	}

	public void setmProgress(int mProgress) {
		this.mProgress = mProgress;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// getView stores the row position as the tag on both the row and its button, so this
			// unboxes it back to an int.
			int position = (int) v.getTag();
			clickPosition(position);
		}
	};

	//根据条目的操作类型回调对应的点击事件（0开通，2下载，1更新，3无指令）
	public void clickPosition(int position) {
		// Without a registered listener a click does nothing, not even the toast for code 3.
		if (mOnOptClick != null) {
			InstructionModel instructionModel = mDatas.get(position);
			if (instructionModel.getOperate() == 0) {
				mOnOptClick.onOpenClick(position);
			} else if (instructionModel.getOperate() == 2) {
				// The device id is stored before the callback so that, once the caller sets the
				// download flag, getView can match this row; codes other than 0 to 3 do nothing.
				mDownLoadDeviceId = mDatas.get(position).getDeviceId();
				mOnOptClick.onDownClick(position);
			} else if (instructionModel.getOperate() == 1) {
				mDownLoadDeviceId = mDatas.get(position).getDeviceId();
				mOnOptClick.onUpdateClick(position);
			} else if (instructionModel.getOperate() == 3) {
				ToastFactory.showToastShort(mContext, R.string.no_instrution);
			}
		}
	}

	public interface OnOptClickListener {
		void onDownClick(int position);

		void onOpenClick(int position);

		void onUpdateClick(int position);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int i) {
		return mDatas.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so row ids cannot be used to tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A view is inflated only when none is passed in for reuse, so every setting below
			// must be applied again on each call.
			convertView = LinearLayout.inflate(mContext, R.layout.download_instruction_item, null);
		}
		TextView tvDeviceName = (TextView) convertView.findViewById(R.id.tv_devicename);
		Button btnOperate = (Button) convertView.findViewById(R.id.btn_download);
		RelativeLayout rlLine = (RelativeLayout) convertView.findViewById(R.id.rl_progressline);
		TextView tvProgress = (TextView) convertView.findViewById(R.id.tv_progress);
		ProgressBar pbProgress = (ProgressBar) convertView.findViewById(R.id.pb_progressbar);
		InstructionModel model = mDatas.get(position);
		//设置设备名称
		String name = SimplifyFactory.getShowName(model.getDeviceName(), model.getDeviceUniqueId());
		tvDeviceName.setText(name);
		// Icons repeat every three rows; for example position 4 gives 4 % 3 = 1, so it shows
		// equipment_2.
		if (position % 3 == 0) {
			tvDeviceName.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.equipment_1), null, null, null);
		} else if (position % 3 == 1) {
			tvDeviceName.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.equipment_2), null, null, null);
		} else {
			tvDeviceName.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.equipment_3), null, null, null);
		}
		//设置按钮文字
		int state = model.getOperate();
		if (state == 0) {
			btnOperate.setText(mContext.getString(R.string.open_sms));
		} else if (state == 2) {
			btnOperate.setText(mContext.getString(R.string.download));
		} else if (state == 1) {
			btnOperate.setText(mContext.getString(R.string.update));
		} else if (state == 3) {
			btnOperate.setText(mContext.getString(R.string.no_instrution));
		}
		// Listeners and visibility are reset first because a reused view may still carry the state
		// of the row it showed before.
		btnOperate.setOnClickListener(null);
		convertView.setOnClickListener(null);
		btnOperate.setVisibility(View.VISIBLE);
		rlLine.setVisibility(View.GONE);
		if (isDownLoad) {//下载状态
			if (mDownLoadDeviceId != null && mDownLoadDeviceId.equals(model.getDeviceId())) {
				//正在下载的设备显示进度
				btnOperate.setVisibility(View.GONE);
				rlLine.setVisibility(View.VISIBLE);
				tvProgress.setText(mProgress + "%");
				pbProgress.setProgress(mProgress);
			} else {
				// Other rows keep a disabled button and get no listeners, so nothing on them
				// responds during a download.
				btnOperate.setEnabled(false);
			}
		} else {//下载完成或者没有下载
			btnOperate.setEnabled(true);
			btnOperate.setOnClickListener(mOnClickListener);
			convertView.setOnClickListener(mOnClickListener);
		}
		// Tags are set in every branch so the shared listener always reads this row's position.
		btnOperate.setTag(position);
		convertView.setTag(position);
		return convertView;
	}

	public void setmOnOptClick(OnOptClickListener mOnOptClick) {
		this.mOnOptClick = mOnOptClick;
	}
}

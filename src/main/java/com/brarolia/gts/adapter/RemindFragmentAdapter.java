/*
 * Shows Remind items as rows. The adapter reads the list it was given every time it draws, so
 * changes made to that same list appear after notifyDataSetChanged.
 */
package com.brarolia.gts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.brarolia.gts.dto.bean.Remind;

import java.util.ArrayList;

/**
 * Rows of the remind tab: device, alarm text and time of each reminder.
 */
public class RemindFragmentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Remind> list;

	public RemindFragmentAdapter(Context context, ArrayList<Remind> list) {
		this.inflater = LayoutInflater.from(context);
		// A null list is replaced by an empty list of its own, so the adapter shows no rows.
		this.list = list == null ? new ArrayList<Remind>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row looks up its three text views once and stores them in its tag; a recycled row
		// takes them back from the tag and skips the lookups.
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.remind_item, parent, false);
			holder = new ViewHolder();
			holder.tv_device = (TextView) convertView.findViewById(R.id.tv_remind_device);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_remind_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_remind_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Remind remind = list.get(position);
		holder.tv_device.setText(remind.getDeviceId());
		holder.tv_content.setText(remind.getContent());
		holder.tv_time.setText(remind.getTime());
		return convertView;
	}

	/**
	 * Holds one row's text views between uses.
	 */
	private static class ViewHolder {
		TextView tv_device;
		TextView tv_content;
		TextView tv_time;
	}
}

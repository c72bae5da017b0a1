/*
 * Feeds a ListView of geofence zones, showing each ZoneInformation's street address and its radius
 * with the "米" unit. A list that holds exactly one null element is treated as no data: it shows an
 * empty-state layout instead of a row. Item rows keep a ViewHolder in their tag for reuse, and the
 * empty-state view carries no tag.
 */
package com.mivenix.newyan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welteza.entity.ZoneInformation;
import com.mivenix.newyan.R;

import java.util.ArrayList;

/**
 * 设置电子围栏的adapter，包括空数据界面和数据界面
 * 
 *
 */
public class ElectronicFenceAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private ArrayList<ZoneInformation> list;

	Context context;
	private ZoneInformation fence;

	/**
	 * The list is kept by reference, so later changes to it show up after notifyDataSetChanged.
	 */
	public ElectronicFenceAdapter(Context context,ArrayList<ZoneInformation> list) {
		inflater = LayoutInflater.from(context);
		this.context=context;
		this.list = list;

	}

	@Override
	public int getCount() {
		if(list.size() == 0){

		}
		return list.size();
	}
	public ArrayList<ZoneInformation> getList() {
		return list;
	}

	public void setList(ArrayList<ZoneInformation> list) {
		this.list = list;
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

		// getView runs only while getCount is above zero, so get(0) has an element here. The
		// empty-state view is inflated fresh on each call.
		if(list.get(0) == null && list.size() == 1){
			convertView = LayoutInflater.from(context).inflate(R.layout.b0_electronic_fence_none, null);
		}else{
			ViewHolder viewholder;
			// The instanceof check rejects a recycled empty-state view, which has no ViewHolder
			// tag, and inflates a proper item row instead.
			if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
				viewholder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.b0_electronic_fence_item, null);
				viewholder.tv_address=(TextView)convertView.findViewById(R.id.tv_address);
				viewholder.tv_radial=(TextView)convertView.findViewById(R.id.tv_radial);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			// Overwritten on every call, so the field holds only the last bound zone.
			fence= list.get(position);
			viewholder.tv_address.setText(fence.getZ_streetAddress());
			// Appends the meter unit to the radius, for example 200 becomes "200米".
			viewholder.tv_radial.setText(fence.getZ_radial()+"米");

		}

		return convertView;
	}

	private static class ViewHolder {
		TextView tv_address;
		TextView tv_radial;
	}

}

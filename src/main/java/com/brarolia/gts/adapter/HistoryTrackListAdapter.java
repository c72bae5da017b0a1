/*
 * Supplies seven fixed day texts to a list or grid. The constructor computes them once from the
 * current date, and getView shows each one in the platform's one-line item layout, reusing old
 * rows. The list never changes after construction, so it does not move on to a new day while the
 * adapter exists.
 */
package com.brarolia.gts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Grid of the days whose track can be replayed: today and the six days before it, newest first,
 * each shown as "yyyy/MM/dd" (the form the track query takes).
 */
public class HistoryTrackListAdapter extends BaseAdapter {

	/** How many days back the grid reaches, today included. */
	private static final int DAYS = 7;

	private LayoutInflater inflater;
	private ArrayList<String> days = new ArrayList<String>();

	public HistoryTrackListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		// Starts at today and steps back one day per entry, so position 0 is today and position 6
		// is six days ago; Calendar carries over month and year boundaries.
		for (int i = 0; i < DAYS; i++) {
			days.add(format.format(calendar.getTime()));
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		}
	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public Object getItem(int position) {
		return days.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled, and only the text changes per position.
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(days.get(position));
		return convertView;
	}
}

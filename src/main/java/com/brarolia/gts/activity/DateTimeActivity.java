/*
 * Chooses a span of days for track replay. Both Calendars start at now and are shown as
 * yyyy/MM/dd. A tap on either date opens DatePikeDialog set to the current span, and its answer
 * sets both ends at once. On 查询 the span is checked, then passed to D1_TrackActivity as the same
 * yyyy/MM/dd texts along with the device and account extras.
 */
package com.brarolia.gts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.brarolia.gts.common.DatePikeDialog;
import com.brarolia.gts.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 轨迹回放 time span: start and end day (both today at first, changed through DatePikeDialog);
 * "查询" opens D1_TrackActivity for the span. Extras: deviceId, accountId, password, passed on.
 */
public class DateTimeActivity extends BaseActivity {

	/**
	 * One format both shows the dates and builds the query texts, so the days sent are the days
	 * shown.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
	private final Calendar start = Calendar.getInstance();
	private final Calendar end = Calendar.getInstance();
	private TextView tvStart;
	private TextView tvEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(R.layout.date_time);
		setTitleName("轨迹回放");
		setRightText("查询");
		tvStart = (TextView) findViewById(R.id.tv_start_date);
		tvEnd = (TextView) findViewById(R.id.tv_end_date);
		tvStart.setOnClickListener(this);
		tvEnd.setOnClickListener(this);
		showDates();
	}

	private void showDates() {
		tvStart.setText(format.format(start.getTime()));
		tvEnd.setText(format.format(end.getTime()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_start_date:
		case R.id.tv_end_date:
			// Both date views open the same dialog, because it edits start and end together. The
			// start picker is set through the constructor and the end picker right after. Months
			// go in and out as Calendar's zero-based values, unchanged.
			DatePikeDialog dialog = new DatePikeDialog(this, new DatePikeDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker starDatePicker, int startYear, int startMonthOfYear,
						int startDayOfMonth, DatePicker endDatePicker, int endYear, int endMonthOfYear,
						int endDayOfMonth) {
					// Only the date fields change; the time of day stays as it was at creation.
					start.set(startYear, startMonthOfYear, startDayOfMonth);
					end.set(endYear, endMonthOfYear, endDayOfMonth);
					showDates();
				}
			}, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
			dialog.getEndPicker().updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH),
					end.get(Calendar.DAY_OF_MONTH));
			dialog.show();
			break;
		case R.id.tv_right:
			// Compared as yyyy/MM/dd text: the zero-padded year, month and day make text order
			// match day order, and the time of day plays no part. Equal days pass.
			if (format.format(end.getTime()).compareTo(format.format(start.getTime())) < 0) {
				ToastUtil.show(getApplicationContext(), "结束日期不能早于开始日期");
				return;
			}
			Intent intent = new Intent(this, D1_TrackActivity.class);
			intent.putExtra("deviceId", getIntent().getStringExtra("deviceId"));
			intent.putExtra("accountId", getIntent().getStringExtra("accountId"));
			intent.putExtra("password", getIntent().getStringExtra("password"));
			intent.putExtra("startTime", format.format(start.getTime()));
			intent.putExtra("endTime", format.format(end.getTime()));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}

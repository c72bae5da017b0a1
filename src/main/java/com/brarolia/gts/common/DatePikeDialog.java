/*
 * A dialog holding two date pickers inflated from date_pike_dialog, both set to one starting date.
 * The dialog is its own button listener: the positive button reads both pickers and passes the two
 * dates to the callback in one call, while the negative button only closes the dialog. The two
 * dates are never compared, so the end may come before the start.
 */
package com.brarolia.gts.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.mivenix.newyan.R;

/**
 * Picks a span of dates: a start and an end picker in one dialog. On confirm the listener gets
 * both pickers and their dates; months are zero-based, as DatePicker gives them.
 */
public class DatePikeDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnDateSetListener {
		void onDateSet(DatePicker starDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
				DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth);
	}

	private final DatePicker startPicker;
	private final DatePicker endPicker;
	/**
	 * May be null; the positive button then closes the dialog without reporting anything.
	 */
	private final OnDateSetListener callBack;

	/**
	 * Both pickers start at the given date (monthOfYear zero-based).
	 */
	public DatePikeDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		super(context);
		this.callBack = callBack;
		setButton(BUTTON_POSITIVE, context.getString(R.string.gts_ok), this);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.gts_cancel), this);
		View view = LayoutInflater.from(context).inflate(R.layout.date_pike_dialog, null);
		setView(view);
		startPicker = (DatePicker) view.findViewById(R.id.dp_start);
		endPicker = (DatePicker) view.findViewById(R.id.dp_end);
		startPicker.init(year, monthOfYear, dayOfMonth, null);
		endPicker.init(year, monthOfYear, dayOfMonth, null);
	}

	public DatePicker getEndPicker() {
		return endPicker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE && callBack != null) {
			// Clearing focus ends any edit still open in a picker's field, so a typed value is
			// taken before the dates are read.
			startPicker.clearFocus();
			endPicker.clearFocus();
			callBack.onDateSet(startPicker, startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth(),
					endPicker, endPicker.getYear(), endPicker.getMonth(), endPicker.getDayOfMonth());
		}
	}
}

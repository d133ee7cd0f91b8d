/*
 * Builds its picker in the constructor, capped at the current time and starting at 1 January 1990.
 * Either button dismisses the dialog; only confirm, with a listener set, reports the date.
 */
package com.jalbetia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.jalbetia.R;

import java.util.Locale;

/**
 * Dialog picking a date; confirm reports it as "yyyy-MM-dd" and closes.
 */
public class SelectDateDialog extends Dialog implements View.OnClickListener {
	private DatePicker mPicker;
	private OnDatePickListener mListener;

	public interface OnDatePickListener {
		void onDatePick(View v, StringBuffer date);
	}

	public SelectDateDialog(Context context) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		setContentView(R.layout.dialog_select_birthday);
		mPicker = (DatePicker) findViewById(R.id.year);
		mPicker.setMaxDate(System.currentTimeMillis());
		mPicker.updateDate(1990, 0, 1);
		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	public void setDateClickListener(OnDatePickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit && mListener != null) {
			// Clearing focus first lets the picker commit a value still being edited in its
			// fields.
			mPicker.clearFocus();
			// getMonth is zero-based, hence the +1: year 1990, month 0, day 1 gives "1990-01-01".
			mListener.onDatePick(v, new StringBuffer(String.format(Locale.US, "%04d-%02d-%02d",
					mPicker.getYear(), mPicker.getMonth() + 1, mPicker.getDayOfMonth())));
		}
		dismiss();
	}
}

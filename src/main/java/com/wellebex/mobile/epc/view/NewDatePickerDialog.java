package com.wellebex.mobile.epc.view;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 日期选择框
 */
public class NewDatePickerDialog extends DatePickerDialog {

	public NewDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, theme, listener, year, monthOfYear, dayOfMonth);
	}

	public NewDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
		super(context, listener, year, monthOfYear, dayOfMonth);
	}
}

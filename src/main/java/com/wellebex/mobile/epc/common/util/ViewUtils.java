package com.wellebex.mobile.epc.common.util;

import android.widget.TextView;

/**
 * 控件工具类
 */
public class ViewUtils {

	public static void setText(TextView view, String text) {
		view.setText(text == null ? "" : text);
	}

	public static String getText(TextView view) {
		return view.getText().toString().trim();
	}
}

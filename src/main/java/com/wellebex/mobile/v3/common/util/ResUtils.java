/*
 * Fills a field's resource text into the require_input_err message.
 */
package com.wellebex.mobile.v3.common.util;

import android.content.Context;

import com.wellebex.mobile.epc.R;

public class ResUtils {
	public static String getReqIptErr(Context cxt, int resId) {
		return cxt.getString(R.string.require_input_err,cxt.getString(resId));
	}
}

package com.wellebex.mobile.epc.common.util;

import android.content.Context;

/**
 * 屏幕尺寸工具类
 */
public class DensityUtil {

	public static int srceenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}

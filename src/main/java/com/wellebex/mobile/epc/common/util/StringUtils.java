package com.wellebex.mobile.epc.common.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 是否为手机号
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * 长度不小于min
	 */
	public static boolean isLimit(String str, int min) {
		return str != null && str.length() >= min;
	}

	/**
	 * 个位数前补0
	 */
	public static String singleChange(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	/**
	 * 保留两位小数
	 */
	public static String decimalFormat(double value) {
		return new DecimalFormat("0.00").format(value);
	}

	/**
	 * 保留scale位小数
	 */
	public static String decimalFormatScale(double value, int scale) {
		return BigDecimal.valueOf(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 是否可提前赎回
	 */
	public static String isearlierred(String flag) {
		return "1".equals(flag) ? "可提前赎回" : "";
	}
}

/*
 * Parses and formats money strings, and checks amounts against a zero floor and a balance.
 */
package com.wellebex.mobile.v3.common.util;

import java.text.DecimalFormat;

public class NumberUtils {
	private  final static double MIN_MONEY = 0.00;

	public static double stringToDouble(String str){
		if(StringUtils.isEmpty(str)){
			// Empty or unparsable input gives -1.
			return -1;
		}
		double money = -1;
		try {
			money =  Double.valueOf(str);
		} catch (Exception e) {
		}
		return money;
	}
	public static String formatMoney(String s) {
		if (s == null || s.equals("")) {
			s = "0.00";
		} else {
			// 不是int或者float类型返回原来的字符串
			try {
				// This first parse only tests the string, so unparsable text is returned
				// unchanged. Otherwise "1234.5" becomes "1,234.50".
				formatMoney(Double.parseDouble(s));
			} catch (Exception e) {
				return s;
			}
			s = formatMoney(Double.parseDouble(s));
		}
		return s;
	}
	public static String formatMoney(double num) {
		// 金额处理，千分位
		if (num == 0)
			return "0.00";
		// Groups thousands, keeps two decimals and uses the default locale's symbols.
		DecimalFormat df = new DecimalFormat("###,##0.00");
		return df.format(num);
	}
	/**
	 * 不能小于最小金额
	 * @param moneyStr
	 * @return
	 */
	public static boolean lessMinMoney(double moneyStr){
		return moneyStr <= MIN_MONEY;
	}
	/**
	 * 机构资金 大于 该机构 资金余额
	 * @param money
	 * @param hasMoney
	 * @return
	 */
	public static boolean greaterMaxMoney(double money,double hasMoney){
		// Equal amounts also count as exceeding the balance.
		return money >= hasMoney;
	}
}

/*
 * Converts an amount into the formal Chinese uppercase currency wording. It builds the text
 * backwards, digit by digit with unit characters, then reverses it. A fixed sequence of
 * search-and-delete passes then drops redundant zeros and units and appends the whole-amount
 * marker. doChangeRMB is the string entry point and cuts input to two decimals before calling
 * convert.
 */
package com.wellebex.mobile.tool;

import java.text.DecimalFormat;

/**
 * 进行人民币小写到大写转换的算法
 *
 */
public class ChangeRMB {

	public static String convert(double d) {

		String[] numTables = { "零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖" };
		String[] unitTables = { "分", "角" };
		String[] levelTables = { "万", "亿" };
		String[] mulTables = { "", "拾", "佰", "仟" };
		StringBuffer result = new StringBuffer();

		// Grouping by four puts a comma before every 万 and 亿 level, e.g. 12345.67 formats as
		// "1,2345.67". The digit walk below expects ',' grouping and exactly two fraction digits.
		DecimalFormat df = new DecimalFormat();
		df.setGroupingSize(4);
		df.setMinimumFractionDigits(2);

		String strFormat = df.format(d);

		StringBuffer intPart = new StringBuffer(strFormat.substring(0,
				strFormat.length() - 3));
		StringBuffer decimalPart = new StringBuffer(strFormat.substring(
				intPart.length() + 1, strFormat.length()));

		decimalPart.reverse();
		int i;
		for (i = 0; i < decimalPart.length(); i++) {
			result.append(unitTables[i % 2]);
			result.append(numTables[Character.getNumericValue(decimalPart
					.charAt(i))]);
		}

		result.append("圆");
		intPart.reverse();
		int level = 0;
		// In the reversed integer part every fifth character is a comma, so i % 5 gives the place
		// within a four-digit group, and the commas alternately add 万 and 亿. Each unit is appended
		// before its digit so that reversal puts it after the digit: "1,2345.67" ends up as
		// 壹万贰仟叁佰肆拾伍圆陆角柒分.
		for (i = 0; i < intPart.length(); i++) {
			if (intPart.charAt(i) != ',') {
				result.append(mulTables[i % 5]);
				result.append(numTables[Character.getNumericValue(intPart
						.charAt(i))]);
			} else {
				result.append(levelTables[level]);
				level++;
				level %= 2;
			}
		}

		result.reverse();

		// Each loop repeats until its pattern is gone, and the order of the loops matters: units
		// after a zero are dropped first, then runs of zeros collapse. For example, 100.00 starts
		// as 壹佰零拾零圆零角零分 and ends as 壹佰圆整.
		while (true) {
			int index;

			index = result.indexOf("零分");
			if (index == -1)
				break;
			result.deleteCharAt(index + 1);
		}

		while (true) {
			int index;

			index = result.indexOf("零角");
			if (index == -1)
				break;
			result.deleteCharAt(index + 1);
		}

		while (true) {
			int index;

			index = result.indexOf("零拾");
			if (index == -1)
				break;
			result.deleteCharAt(index + 1);
		}

		while (true) {
			int index;

			index = result.indexOf("零佰");
			if (index == -1)
				break;
			result.deleteCharAt(index + 1);
		}

		while (true) {
			int index;

			index = result.indexOf("零仟");
			if (index == -1)
				break;
			result.deleteCharAt(index + 1);
		}

		while (true) {
			int index;

			index = result.indexOf("圆零零");
			if (index == -1)
				break;
			result.delete(index + 1, index + 3);
			result.append("整");
		}

		while (true) {
			int index;

			index = result.indexOf("角零");
			if (index == -1)
				break;
			result.delete(index + 1, index + 2);
			result.append("整");
		}

		while (true) {
			int index;

			index = result.indexOf("零零");
			if (index == -1)
				break;
			result.deleteCharAt(index);
		}

		while (true) {
			int index;

			index = result.indexOf("零圆");
			if (index == -1)
				break;
			result.deleteCharAt(index);
		}

		while (true) {
			int index;

			index = result.indexOf("零万");
			if (index == -1)
				break;
			result.deleteCharAt(index);
		}

		while (true) {
			int index;

			index = result.indexOf("零亿");
			if (index == -1)
				break;
			result.deleteCharAt(index);
		}

		while (true) {
			int index;

			index = result.indexOf("亿万");
			if (index == -1)
				break;
			result.deleteCharAt(index + 1);
		}

		while (true) {
			int index;

			index = result.indexOf("角零");
			if (index == -1)
				break;
			result.deleteCharAt(index + 1);
		}

		// The remaining passes act only at the start of the text, which handles amounts below one
		// yuan. The final check restores a leading 零圆 before a leading 角 or 分 digit.
		while (true) {
			int index;

			index = result.indexOf("圆零");
			if (index != 0)
				break;
			result.delete(index, index + 2);
		}

		while (true) {
			int index;

			index = result.indexOf("圆");
			if (index != 0)
				break;
			result.deleteCharAt(index);
		}

		while (true) {
			int index;

			index = result.indexOf("整");
			if (index != 0)
				break;
			result.replace(index, index + 2, "零圆整");
		}

		if (result.indexOf("角") == 1 || result.indexOf("分") == 1) {
			result.insert(0, "零圆");
		}
		return result.toString();
	}

	/**
	 * 进行数字转化转化,只保留小数点后两位有效数字即可,
	 * @param numString double的字符串
	 * @return 大写人民币
	 */
	public static String doChangeRMB(String numString) throws Exception {
		String rmbDouble = "";
		try {
			// Cuts rather than rounds, e.g. "12.345" becomes "12.34". Null or unparsable input is
			// swallowed and yields an empty string.
			int pointPosi = numString.indexOf(".");
			int length = numString.length();
			if (pointPosi != -1 && pointPosi + 3 < length) {
				numString = numString.subSequence(0, pointPosi + 3).toString();
			}
			rmbDouble = convert(Double.valueOf(numString));
		} catch (Exception e) {

		}
		return rmbDouble;
	}
}

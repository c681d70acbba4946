/*
 * Formats and parses date strings with SimpleDateFormat patterns and compares times for display.
 * Most helpers go through formatToDate and getDateTime, and each call builds a new
 * SimpleDateFormat, so no formatter state is shared between calls. Parse failures are handled
 * differently by path. formatToDate falls back to the current time. The getStrTime, getSeStrTime
 * and DateToString string converters print the stack trace and return null.
 */
package com.wellebex.mobile.v3.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	public static final String DATE_FORMAT_DATE_DIVIDE = "yyyy-MM-dd";

	public static final String DATE_FORMAT_DIVIDE = "yyyy-MM-dd HH:mm:ss";

	public static final String DATE_FORMAT_NUM = "yyyyMMddHHmmss";

	public static final String DATE_FORMAT_DATE = "yyyMMdd";

	public static final String DATE_FORMAT_HOUR = "HHmm";
	/**
	 * 除以3600000就是1小时
	 */
	public static final long DIVISOR_HOUR = 1000 * 60 * 60;

	public static String getDateTime(Date date, String dateFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		return sdf.format(date);
	}
	/**
	 * Re-formats a date string from one pattern to another. Empty input gives an empty string.
	 * Input that fails to parse under dateFormat is replaced by the current time, so the result is
	 * today in format rather than an error.
	 */
	public static String getDatePart(String dateStr, String dateFormat,String format) {
		if(StringUtils.isEmpty(dateStr)){
			return "";
		}
		Date date = formatToDate(dateStr, dateFormat);
		return getDateTime(date, format);
	}
	/**
	 * 将指定格式的时间字符串转成时间对象，解析失败时返回当前时间
	 * 
	 * @param formatDate
	 * @return
	 */
	public static Date formatToDate(String formatDate, String pattern) {
		SimpleDateFormat sf = new SimpleDateFormat(pattern);
		Date date = null;
		try {
			date = sf.parse(formatDate);
		} catch (ParseException e) {
			// Callers such as getSpeciaDate, getDatePart and diff therefore treat an unparsable
			// string as the current moment.
			date = new Date();
		}
		return date;
	}

	/**
	 * 
	 * @param dateTime
	 * @return yyyy-MM-dd
	 */
	public static String getDateStr(String dateTime) {
		// Takes the first ten characters, the yyyy-MM-dd part of a yyyy-MM-dd HH:mm:ss string. A
		// non-empty input shorter than ten characters makes substring throw.
		return StringUtils.isNotEmpty(dateTime) ? dateTime.substring(0, 10)
				: "";
	}

	/**
	 * 返回当前时间 格式yyyyMMddHHmmss
	 * 
	 * @return
	 */
	public static String getCurrentDate() {
		return DateUtils.getDateTime(new Date(), "yyyyMMddHHmmss");
	}
	public static String getCurrentDate(String format) {
		return DateUtils.getDateTime(new Date(), format);
	}

	/**
	 * 处理时间 时间处理规则 是当天 显示 时：分 昨天 显示 昨天 其他 显示 YY-M-D 输入格式 yyyyMMddHHmmss
	 * 
	 * @return
	 */
	public static String getSpeciaDate(String date) {
		if (StringUtils.isEmpty(date))
			return "";
		// 当前时间
		Calendar calendar = Calendar.getInstance();
		// Unparsable input becomes the current time here, and then shows as today's hour and
		// minute.
		Date tName = DateUtils.formatToDate(date, "yyyyMMddHHmmss");
		// 需要对比的时间
		Calendar time = Calendar.getInstance();
		time.setTime(tName);

		// The differences are field by field, not a span of days. Yesterday is recognised only
		// inside the same month and year, so the last day of the previous month falls to the
		// YY-M-D branch.
		int yearC = calendar.get(Calendar.YEAR) - time.get(Calendar.YEAR);
		int mouthC = calendar.get(Calendar.MONTH) - time.get(Calendar.MONTH);
		int dayC = calendar.get(Calendar.DATE) - time.get(Calendar.DATE);

		// 如果相差天数== 0 说明日期一样
		if (yearC == 0 && mouthC == 0 && dayC == 0) {
			// The hour is not padded but the minutes are, so 09:05 shows as 9:05.
			return time.get(Calendar.HOUR_OF_DAY) + ":"
					+ DateUtils.getFill(time.get(Calendar.MINUTE));
		} else if (yearC == 0 && mouthC == 0 && dayC == 1) { // 处理如果是昨天的
			return "昨天";
		} else {
			// 不是 今天 或者昨天,返回 YY-M-D
			int year = time.get(Calendar.YEAR);
			String sYear = String.valueOf(year);

			// Drops the century and leaves month and day unpadded. MONTH is zero-based, hence the
			// +1: a four-digit year ending in 23, MONTH 0 and DATE 5 give 23-1-5.
			return sYear.substring(2) + "-" + (time.get(Calendar.MONTH) + 1)
					+ "-" + time.get(Calendar.DATE);
		}
	}

	/**
	 * 根据传入的日期 返回一个格式化的数字如 01 02
	 * 
	 * @param no
	 * @return
	 */
	public static String getFill(int no) {
		// Pads only 0 to 9 to two digits. Negatives and values from 10 up are returned unchanged.
		if (no >= 0 && no <= 9) {
			return "0" + no;
		} else {
			return String.valueOf(no);
		}
	}
	/**
	 * 比较两个时间，返回毫秒
	 * @param compareTime1
	 * @param compareTime2
	 * @param dateFormat
	 * @return
	 */
	public static long diff(String compareTime1, String compareTime2,String dateFormat) {
		// 日期比较
		if (StringUtils.isEmpty(compareTime1) || StringUtils.isEmpty(compareTime2)) {
			// -1 marks missing input. Otherwise the result is an absolute gap in milliseconds, so
			// it is never negative.
			return -1;
		}
		Date date = DateUtils.formatToDate(compareTime1, dateFormat);
		Calendar ca = Calendar.getInstance();
		ca.setTime(date);
		
		Date date2 = DateUtils.formatToDate(compareTime2, dateFormat);
		Calendar ca2 = Calendar.getInstance();
		ca2.setTime(date2);
		// 时间相减取绝对值
		long result2 = Math.abs(date.getTime()-date2.getTime());
		return result2;
	} 
	
	/**
	 * 比较两个时间相差小时
	 * @param compareTime1
	 * @param compareTime2
	 * @param dateFormat
	 * @return result >= 1小时 返回true，否则返回false
	 */
	public static boolean diffHour(String compareTime1, String compareTime2,String dateFormat){
		// Needs a gap of at least 3,600,000 ms. 90 minutes gives 5,400,000 and returns true. Both
		// the -1 for empty input and a gap of 0 return false.
		long result = DateUtils.diff(compareTime1, compareTime2, dateFormat);
		if(result!=0){
			if(result >= DIVISOR_HOUR){
				if(result/DIVISOR_HOUR >= 1){
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static String buildDate(int year, int month, int day) {
		String monthS;
		String dayS;
		// Month 3 and day 7 become "03" and "07". The int year is joined by string concatenation,
		// giving yyyyMMdd for a four-digit year.
		if (month < 10) {
			monthS = "0" + month;
		} else {
			monthS = String.valueOf(month);
		}
		if (day < 10) {
			dayS = "0" + day;
		} else {
			dayS = String.valueOf(day);
		}
		return year + monthS + dayS;
	}

	/**
	 * 字符串转字符串缓冲器 123456789012 转90:12
	 * 
	 * @param str
	 * @return
	 */
	public static String stringToStringBuffer(String str) {
		String buffer = "";
		try {
			// Only a 12-character string is used: the characters from index 8 get a colon after
			// two, so "abcdefgh1430" becomes "14:30". Any other length, or a null whose exception
			// is caught, gives "00:00".
			if (str.length() == 12) {
				buffer = str.substring(8);
				StringBuffer sb = new StringBuffer(buffer);
				sb.insert(2, ":");
				buffer = sb.toString();
			} else {
				buffer = "00:00";
			}
		} catch (Exception e) {
			e.printStackTrace();
			buffer = "00:00";
		}
		return buffer;
	}

	public static String getStrTime(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 ", Locale
				.getDefault());
		String str = null;
		try {
			SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMdd", Locale
				.getDefault());

			// Moves the parsed midnight forward by four hours (14,400,000 ms) before formatting in
			// the default zone. A parse failure leaves null.
			int SAVE_TIME_ZONE = 4;
			long rawOffset = SAVE_TIME_ZONE * 1000 * 60 * 60;

			Date date = format2.parse(time);
			 long day=date.getTime();
			str = format.format(day+rawOffset);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return str;
	}
	public static String getSeStrTime(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale
				.getDefault());
		String str = null;
		try {
			SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMdd", Locale
				.getDefault());
			// Rewrites yyyyMMdd as yyyy-MM-dd, or returns null if parsing fails.
			Date date = format2.parse(time);
			 str = format.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return str;
	}
	public static String DateToString(String time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale
				.getDefault());
		String str = null;
		try {
			SimpleDateFormat format2 = new SimpleDateFormat("yyyyMMddHHmmss", Locale
				.getDefault());
			// Drops the seconds: yyyyMMddHHmmss becomes yyyy-MM-dd HH:mm, or null if parsing
			// fails.
			Date date = format2.parse(time);
			 str = format.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return str;
	}

	public static String getStrTime(Date time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 ", Locale
				.getDefault());
		String str = null;
		 str = format.format(time);
		return str;
	}
}

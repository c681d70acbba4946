/*
 * Converts between Date values and date strings in fixed patterns, and builds display text such as
 * a short relative timestamp. Most helpers parse with a SimpleDateFormat and reformat through
 * getDateTime, creating a new formatter on each call. Each method handles a failed parse its own
 * way: formatToDate and its callers fall back to the current time, getIpoDate returns an empty
 * string, the yyyyMMdd and yyyyMMddHHmmss converters return null, and the today comparisons return
 * false.
 */
package com.wellebex.mobile.epc.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 * 
 * @ClassName: DateUtils
 * 
 */
public class DateUtils {

	/**
	 * Pattern strings for SimpleDateFormat; DATE_FORMAT_NUM is the 14-digit compact timestamp that
	 * getCurrentDate() produces.
	 */
	public static final String DATE_FORMAT_NUM = "yyyyMMddHHmmss";
	public static final String DATE_FORMAT_DIVIDE = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_FORMAT_DATE_DIVIDE = "yyyy-MM-dd";
	public static final String DATE_FORMAT_DATE = "yyyMMdd";
	public static final String DATE_FORMAT_DATE_CHINA = "yyyy年MM月dd日";
	public static final String DATE_FORMAT_HOUR = "HHmm";
	public static final String DATE_FORMT_DATE2 = "yyyy/MM/dd";

	/** 获取年月日，格式:yyyyMMdd */
	public static String buildDate(int year, int month, int day) {

		String monthStr;
		String dayStr;

		// Month and day are zero-padded to two digits but the year is appended unchanged, so month
		// 3 and day 7 follow the year as 0307.
		if (month < 10) {
			monthStr = "0" + month;
		} else {
			monthStr = String.valueOf(month);
		}

		if (day < 10) {
			dayStr = "0" + day;
		} else {
			dayStr = String.valueOf(day);
		}
		return year + monthStr + dayStr;
	}

	/**
	 * 获取日期字符串
	 * 
	 * @param date
	 *            : 日期
	 * @param format
	 *            : 字符串的格式
	 * @return
	 */
	public static String getDateTime(Date date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	/**
	 * 日期管理，将日期字符串转化为字符串
	 * 
	 * @param dateTimeStr
	 *            : 日期
	 * @param originFormat
	 *            : 日期字符串的格式
	 * @param destFormat
	 *            : 目标日期字符串的格式
	 * @return
	 */
	public static String getDatePart(String dateTimeStr, String originFormat,
			String destFormat) {
		String date;
		// Empty input short-circuits to an empty string. Unparseable input is not rejected,
		// because formatToDate substitutes the current time, which is then rendered in destFormat.
		if (StringUtils.isEmpty(dateTimeStr)) {
			date = "";
		} else {
			// 将原始日期字符串转换为日期
			Date time = formatToDate(dateTimeStr, originFormat);
			date = getDateTime(time, destFormat);
		}
		return date;
	}

	/**
	 * 格式化某条数据的日期，格式"2014/10/20",长度大于10,取前10位
	 * 
	 * @param dateStr
	 * @return
	 */
	public static String getDateStr(String dateStr) {
		String date = "";
		if (StringUtils.isNotEmpty(dateStr)) {
			// Keeps the first 10 characters, such as the yyyy/MM/dd part of a longer timestamp;
			// non-empty input shorter than 10 characters throws StringIndexOutOfBoundsException.
			date = dateStr.substring(0, 10);
		}
		return date;
	}

	/**
	 * 获取当前日期，以特定的格式: "yyyyMMddHHmmss"
	 * 
	 * @return
	 */
	public static String getCurrentDate() {
		return getDateTime(new Date(), DateUtils.DATE_FORMAT_NUM);
	}

	/**
	 * 获取当前日期，以指定的格式
	 * 
	 * @param str
	 *            日期格式
	 * @return
	 */
	public static String getCurrentDate(String str) {
		return getDateTime(new Date(), str);
	}

	/**
	 * 将日期字符串转换为日期，根据策路与时分秒做针对处理
	 * 
	 * @param dateStr
	 * @return
	 */
	public static String getSpeciaDate(String dateStr) {
		String dateString;
		if (StringUtils.isEmpty(dateStr)) {
			dateString = "";
		} else {
			Calendar now = Calendar.getInstance();
			// The input must be yyyyMMddHHmmss; if it cannot be parsed, formatToDate yields the
			// current time and the result is the current hour and minute.
			Date date = formatToDate(dateStr, "yyyyMMddHHmmss");

			Calendar target = Calendar.getInstance();
			target.setTime(date);

			// Each field is compared on its own, so yesterday is recognised only within the same
			// month and year. The first day of a month compared with the last day of the previous
			// month, or any future timestamp, falls to the final branch.
			int minusYears = now.get(Calendar.YEAR) - target.get(Calendar.YEAR);
			int minusMonths = now.get(Calendar.MONTH)
					- target.get(Calendar.MONTH);
			int minusDays = now.get(Calendar.DATE) - target.get(Calendar.DATE);

			if ((minusYears == 0) && (minusMonths == 0) && (minusDays == 0))// 今天
			{
				// The hour is not padded but the minute is, so 9 hours 5 minutes shows as 9:05.
				dateString = (target.get(Calendar.HOUR_OF_DAY)) + ":"
						+ getFill((target.get(Calendar.MINUTE)));
			} else if ((minusYears == 0) && (minusMonths == 0)
					&& (minusDays == 1))// 昨天
			{
				dateString = "昨天";
			} else {
				// Gives a two-digit year with unpadded month and day; MONTH is zero-based, hence
				// the +1, so the seventh month shows as 7.
				String year = String.valueOf(target.get(Calendar.YEAR))
						.substring(2);
				int month = target.get(Calendar.MONTH) + 1;
				dateString = year + "-" + month
						+ "-"
						+ target.get(Calendar.DATE);
			}
		}

		return dateString;
	}

	/**
	 * 处理如果时或者分小于10则在前面加0处理,如1,加之后为01
	 * 
	 * @param no
	 * @return
	 */
	public static String getFill(int no) {
		String noStr;

		// Only 0 to 9 get a leading zero; negative numbers and values of 10 or more go through
		// String.valueOf, so -5 stays -5.
		if ((no >= 0) && (no <= 9)) {
			noStr = "0" + no;
		} else {
			noStr = String.valueOf(no);
		}

		return noStr;
	}

	/**
	 * 将日期字符串转化为时间,格式可以为:"yyyy-MM-dd HH:mm:ss" 或 "yyyyMMddHHmmss"
	 * 
	 * @param starttime
	 * @param endtime
	 * @return 返回毫秒时间
	 */
	public static long diff(String starttime, String endtime, String format) {

		long diff;
		// -1 marks a missing input, while unparseable input falls back to the current time through
		// formatToDate; the result is the absolute difference, so argument order does not matter.
		if (StringUtils.isEmpty(starttime) || StringUtils.isEmpty(endtime)) {
			diff = -1;
		} else {
			Date date1 = formatToDate(starttime, format);
			Calendar dc1 = Calendar.getInstance();
			dc1.setTime(date1);
			Date date2 = formatToDate(endtime, format);
			Calendar dc2 = Calendar.getInstance();
			dc2.setTime(date1);
			diff = Math.abs(date1.getTime() - date2.getTime());
		}

		return diff;
	}

	public static final long DIVISOR_HOUR = 60 * 60 * 1000;

	/**
	 * 判断两个时间之差是否大于一小时
	 * 
	 * @param starttime
	 * @param endtime
	 * @return
	 */
	public static boolean diffHour(String starttime, String endtime,
			String format) {
		long diff = diff(starttime, endtime, format);
		boolean isDiffHour = false;
		// Any difference of at least 3,600,000 ms counts: 90 minutes (5,400,000) gives true, 59
		// minutes gives false, and the -1 returned for empty input also gives false.
		if (diff != 0) {
			if (diff >= DateUtils.DIVISOR_HOUR
					&& ((diff / DateUtils.DIVISOR_HOUR) >= 1)) {
				isDiffHour = true;
			}
		}
		return isDiffHour;
	}

	/**
	 * 日期格式转换 yyyyMMdd--->yyyy/MM/dd
	 * 
	 * @param date
	 *            yyyyMMdd
	 * @return
	 */
	public static String getIpoDate(String date) {

		String ret = "";
		if (StringUtils.isEmpty(date))
			return ret;

		SimpleDateFormat datef = new SimpleDateFormat("yyyyMMdd");
		try {
			// SimpleDateFormat parses leniently by default; a ParseException leaves ret as the
			// empty string.
			Date date1 = datef.parse(date);
			ret = DateUtils.getDateTime(date1, DATE_FORMT_DATE2);
		} catch (ParseException e) {

		}
		return ret;

	}

	/***************************************************************************
	 * 将 yyyyMMddHHmmss 格式字符串转换为 yyyy-MM-dd HH:mm
	 ***/
	public static String DateToString(String strDate) {
		// Returns null when strDate does not match yyyyMMddHHmmss; the seconds are dropped from
		// the output.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.getDefault());
		String ctime = null;
		try {
			Date currentTime_2 = new SimpleDateFormat("yyyyMMddHHmmss",
					Locale.getDefault()).parse(strDate);
			ctime = formatter.format(currentTime_2);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return ctime;
	}

	/***************************************************************************
	 * 将日期格式化为 yyyy年MM月dd日
	 ***/
	public static String getStrTime(Date time) {
		// The pattern ends with a space, so the result carries a trailing blank.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 ",
				Locale.getDefault());
		String ctime = formatter.format(time);
		return ctime;
	}

	
	/***************************************************************************
	 * 将 yyyyMMdd 格式字符串转换为 yyyy年MM月dd日
	 ***/
	public static String getStrTime(String time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 ",
				Locale.getDefault());
		String ctime = null;
		try {
			Date currentTime_2 = new SimpleDateFormat("yyyyMMdd",
					Locale.getDefault()).parse(time);
			// Four hours are added to the parsed midnight before formatting, and DateFormat.format
			// accepts a Number as epoch milliseconds. The result has the same trailing blank, and
			// is null on parse failure.
			Long t=currentTime_2.getTime()+(4*1000*60*60);
			ctime = formatter.format(t);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return ctime;
	}

	/***************************************************************************
	 * 将短时间格式字符串转换为时间 yyyy-MM-dd
	 ***/
	public static String getSeStrTime(String time) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		String ctime = null;
		try {
			// Returns null when time is not in yyyyMMdd form.
			Date currentTime_2 = new SimpleDateFormat("yyyyMMdd",
					Locale.getDefault()).parse(time);
			ctime = formatter.format(currentTime_2);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return ctime;
	}

	/***************************************************************************
	 * 取12位时间字符串的后四位，格式化为 HH:mm，否则返回 00:00
	 ***/
	public static String stringToStringBuffer(String str) {
		String data = "";
		try {
			// Only a 12-character string is handled: its last four characters get a colon after
			// the second, so a string ending in 0930 yields 09:30. Any other length, or a null
			// argument through the caught NullPointerException, yields 00:00.
			if (str.length() == 12) {
				data = str.substring(8, str.length());
				StringBuffer stringBuffer = new StringBuffer(data);
				stringBuffer.insert(2, ":");
				data = stringBuffer.toString();
			} else
				data = "00:00";
		} catch (Exception e) {
			data = "00:00";
			e.printStackTrace();
		}
		return data;
	}

	/***
	 * 将日期字符串按指定格式格式化成Date，解析失败返回当前时间
	 * 
	 * @param dateStr
	 * @param format
	 * @return
	 */
	public static Date formatToDate(String dateStr, String format) {
		SimpleDateFormat sf = new SimpleDateFormat(format);
		Date date;
		try {
			// A ParseException yields the current time rather than null, so callers cannot tell a
			// failed parse from the present moment.
			date = sf.parse(dateStr);
		} catch (ParseException e) {
			date = new Date();
		}
		return date;
	}
	
	/**
     * 判断日期是否在当前天之前
	 * @param date 需要判断的日期，格式 yyyy/MM/dd
	 * @return
	 */
	public static boolean beforeTodayDate(String date)
	{
		if (StringUtils.isEmpty(date)) {
			return true;
		}
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());  
    	try 
    	{
    		String serverDate = formatter.format(new Date());
    		// Today's own date string counts as before today, so the method means on or before
    		// today.
    		if(serverDate.equals(date))
    			return true;
    		
    		Date  nowdate = formatter.parse(formatter.format(new Date()));
    		Date  predate = formatter.parse(date);
    		// Both sides are cut to midnight through the yyyy/MM/dd pattern, so only the calendar
    		// day is compared. Empty input returns true and a parse failure returns false.
    		boolean isBefore = predate.before(formatter.parse(formatter.format(nowdate)));
		    
			return isBefore;
		} catch (ParseException e) 
		{
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
     * 判断日期是否在当前天之后
	 * @param date 需要判断的日期，格式 yyyy/MM/dd
	 * @return
	 */
	public static boolean afterTodayDate(String date)
	{
		if (StringUtils.isEmpty(date)) {
			return true;
		}

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
		try 
    	{
			String serverDate = formatter.format(new Date());
    		// Today also counts as after today, so the method means on or after today; empty input
    		// returns true and a parse failure returns false.
    		if(serverDate.equals(date))
    			return true;
    		
    		Date  nowdate = formatter.parse(formatter.format(new Date()));
    		Date  predate = formatter.parse(date);
    		boolean isAfter = predate.after(formatter.parse(formatter.format(nowdate)));
		    
			return isAfter;
		} catch (ParseException e) 
		{
			e.printStackTrace();
		}
	
	    return false;
	}

}

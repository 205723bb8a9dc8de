/*
 * Converts between unix-second timestamps, Date objects and "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"
 * strings, and builds a relative "time ago" label. The two shared formatters live in ThreadLocals,
 * so each thread gets its own SimpleDateFormat instance. strToDate and getTimeStr build new
 * formatters on every call instead. Failures end differently: toDate falls back to the current
 * time, Date2Unix to 0 and strToDate to null.
 */
package com.renbetix.education.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.renbetix.education.AppDelegate;
import com.renbetix.education.R;

/**
 * 线程安全的时间转换
 */
public class DateTimeUtil {

	/**
	 * ThreadLocal 设值
	 */
	private final static ThreadLocal<SimpleDateFormat> dateTimeFormater = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		}
	};

	/**
	 * ThreadLocal 设值
	 */
	private final static ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		}
	};

	/**
	 * 获取当前系统时间的unix时间戳
	 * 
	 * @return int
	 */
	public static int unixTimestamp() {
		// Seconds are held in an int, so a value beyond Integer.MAX_VALUE seconds wraps to a
		// negative number.
		return (int) (System.currentTimeMillis() / 1000);
	}

	/**
	 * unix时间戳返回时间格式
	 * 
	 * @param unix
	 * @return String 2013-07-19 09:05:00
	 */
	public static String unix2Date(int unix) {
		// The 1000L literal makes the multiplication long. A ten-digit timestamp times 1000 would
		// overflow an int.
		long t = 1000l * unix;
		return dateTimeFormater.get().format(new Date(t));
	}

	/**
	 * unix时间戳返回时间格式
	 * 
	 * @param unix
	 * @return String 2013-07-19
	 */
	public static String unix2DateOnly(int unix) {
		long t = 1000l * unix;
		return dateFormater.get().format(new Date(t));
	}

	/**
	 * 字符串时间转换
	 * 
	 * @param date
	 * @return Date
	 */
	public static Date toDate(String date) {
		Date date1;
		try {
			// Only the leading yyyy-MM-dd part is parsed. Trailing text such as a time is ignored,
			// so the result is midnight of that day.
			date1 = dateFormater.get().parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			date1 = new Date();
		}
		return date1;
	}

	/**
	 * 字符串时间转unix时间戳
	 * 
	 * @param date
	 * @return int
	 */
	public static int Date2Unix(String date) {
		int unix = 0;
		try {
			Date d = dateFormater.get().parse(date);
			// Divides milliseconds by 1000 to get unix seconds.
			unix = (int) (d.getTime() / 1000);
		} catch (Exception e) {
			// 异常返回 0
		}
		return unix;
	}

	/**
	 * 字符串转相对时间格式
	 * 
	 * @param oldTime
	 * @return String
	 */
	public static String getTimeStr(String oldTime) {
		
		long time1 = new Date().getTime();
		// oldTime must match yyyy-MM-dd HH:mm:ss, as parsed by strToDate.
		long time2 = strToDate(oldTime).getTime();
		long time = (time1 - time2) / 1000;
		
		String s = "";
		// Buckets by elapsed seconds: 150 s gives "2" plus minute_before, and 7200 s gives "2"
		// plus hour_before. Exactly 86400 still counts as 24 hours. A negative value (a future
		// time) falls through to the full-date branch.
		if (time >= 0 && time < 60) {
			s = AppDelegate.getInstance().getString(R.string.now);
		} else if (time >= 60 && time < 3600) {
			s = time / 60 + AppDelegate.getInstance().getString(R.string.minute_before);
		} else if (time >= 3600 && time <= 86400) {
			int i = (int) (time / 3600);
			s = i + AppDelegate.getInstance().getString(R.string.hour_before);
		} else if (time > 86400 && time <= 172800) {
			// Between one and two days shows the yesterday label followed by the original HH:mm.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			s = AppDelegate.getInstance().getString(R.string.yestoday) + sdf.format(strToDate(oldTime));
		} else if (time > 172800 && time <= 31536000) {
			// Up to 365 days shows month, day and time without the year.
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
			s = sdf.format(strToDate(oldTime));
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			s = sdf.format(strToDate(oldTime));
		}
		return s;
	}
	

	  public static Date strToDate(String str) {
	        // Parsing with a ParsePosition returns null on failure instead of throwing
	        // ParseException.
	        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        ParsePosition pos = new ParsePosition(0);
	        Date result = null;
	        try {
	             result = formatter.parse(str, pos);
	        } catch (Exception e) {
			}  
		return result;
	}
	 

}

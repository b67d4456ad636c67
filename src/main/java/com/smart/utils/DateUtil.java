package com.smart.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts. Arguments named ms are milliseconds; posttime values from the server are seconds.
 */
public class DateUtil {

	public static String getDate(long ms) {
		return getDate(new Date(ms));
	}

	public static String getDate(Date date) {
		return format("yyyy-MM-dd HH:mm", date);
	}

	public static String getDateThree(long ms) {
		return format("yyyy-MM-dd", new Date(ms));
	}

	/**
	 * Time of day, e.g. "08:30".
	 */
	public static String getDateday(long ms) {
		return format("HH:mm", new Date(ms));
	}

	public static String dateToString(Date date) {
		return format("yyyy-MM-dd", date);
	}

	/**
	 * How long ago a posttime (in seconds) was: 刚刚, N分钟前, N小时前, N天前, or the date after a week.
	 */
	public static String getSubTime(long posttime) {
		long seconds = System.currentTimeMillis() / 1000 - posttime;
		if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 3600) {
			return seconds / 60 + "分钟前";
		} else if (seconds < 86400) {
			return seconds / 3600 + "小时前";
		} else if (seconds < 7 * 86400) {
			return seconds / 86400 + "天前";
		}
		return getDateThree(posttime * 1000L);
	}

	/**
	 * True when the time of day ("HH:mm" or "HH:mm:ss") has already come today.
	 */
	public static boolean checkTime(String time) {
		return getTimeDifference(time) <= 0;
	}

	/**
	 * Milliseconds from now until the time of day ("HH:mm" or "HH:mm:ss", up to "24:00:00"),
	 * negative when it has passed.
	 */
	public static long getTimeDifference(String time) {
		String[] parts = time.split(":");
		long seconds = Integer.parseInt(parts[0]) * 3600L + Integer.parseInt(parts[1]) * 60L;
		if (parts.length > 2) {
			seconds += Integer.parseInt(parts[2]);
		}
		Calendar now = Calendar.getInstance();
		long nowMs = (now.get(Calendar.HOUR_OF_DAY) * 3600L + now.get(Calendar.MINUTE) * 60L
				+ now.get(Calendar.SECOND)) * 1000L + now.get(Calendar.MILLISECOND);
		return seconds * 1000L - nowMs;
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}
}

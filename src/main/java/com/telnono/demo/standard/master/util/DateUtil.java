/*
 * Converts timestamps and date strings between formats for display, requests and HTTP headers,
 * compares days, and computes a start point eleven weeks back. The string parsers expect the
 * pattern yyyy-MM-dd HH:mm:ss in the default locale and time zone and return null when parsing
 * fails. It also keeps a static list of activities that addActivity appends to.
 */
package com.telnono.demo.standard.master.util;

import android.app.Activity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class DateUtil {

	/**
	 * Filled by addActivity; entries are appended as given, duplicates and nulls included.
	 */
	public static ArrayList<Activity> activities = new ArrayList<>();

	/**
	 * Return the formatted date string from a date in milliseconds
	 *
	 * @param time Date as time in milliseconds
	 * @return A formatted string representing the date
	 */
	public static String getFormattedDate(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);

		String formattedDate = "";
		// The month is always in English short form, while the day is not padded, so the fifth of
		// a month prints as "5, " followed by the year.
		formattedDate += calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US) + " ";
		formattedDate += calendar.get(Calendar.DAY_OF_MONTH) + ", ";
		formattedDate += calendar.get(Calendar.YEAR);

		return formattedDate;
	}


	public static String getFormattedDate(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date mDate;
		try {
			mDate = sdf.parse(date);
		} catch (ParseException e) {
			return null;
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(mDate);

		String formattedDate = "";
		formattedDate += calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US) + " ";
		formattedDate += calendar.get(Calendar.DAY_OF_MONTH) + ", ";
		formattedDate += calendar.get(Calendar.YEAR);

		return formattedDate;
	}

	/*
	 * Creates a string from a long in millisecond to a hour of the day format
	 * */
	public static String getHourTimeFromMillis(long millis) {
		// Uses the default time zone, and neither part is padded: 9 hours and 5 minutes give
		// "9:5".
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);

		String hour_time = "";
		hour_time += String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
		hour_time += ":";
		hour_time += String.valueOf(calendar.get(Calendar.MINUTE));

		return hour_time;
	}

	/*
	 * Creates a string from a long in millisecond to a minutes:seconds format
	 * */
	public static String getMinutesSecondsTime(long millis) {
		// Minutes have no upper limit and hours are never split off: 125000 ms gives 125 s, then 2
		// minutes and 5 seconds, so "02:05", while an hour gives "60:00".
		int seconds = (int) (millis / 1000);
		int minutes = seconds / 60;
		if (minutes != 0) {
			seconds %= 60;
		}

		// Prepending 0 to minutes and seconds if they are one digit
		String finalTimerString = (minutes < 10 ? "0" + minutes : String.valueOf(minutes)) + ":";
		return finalTimerString + (seconds < 10 ? "0" + seconds : String.valueOf(seconds));
	}

	public static String getHoursFromDateString(String dateString) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");
		Date date;
		try {
			date = simpleDateFormat.parse(dateString);
			return hourFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Tries the full date-time pattern first, then a bare date, which gives local midnight of that
	 * day; null only when both fail.
	 */
	public static Long getMillisFromDateString(String dateString) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = simpleDateFormat.parse(dateString);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			return calendar.getTimeInMillis();
		} catch (ParseException e) {
			Date date;
			try {
				simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				date = simpleDateFormat.parse(dateString);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				return calendar.getTimeInMillis();
			} catch (ParseException ex) {
				return null;
			}
		}
	}

	public static String getHeaderDate(long dateInMillis) {
		// Builds an HTTP-style date in English with the time zone forced to GMT, so the appended
		// suffix matches the formatted time.
		SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		return dateFormat.format(new Date(dateInMillis)) + " GMT";
	}

	public static String getRequestFormattedDate(String date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date mDate;
		try {
			mDate = dateFormat.parse(date);
		} catch (ParseException e) {
			return null;
		}

		// Reformats a parsed date-time as day_month_year, dropping the time; null when the input
		// does not parse.
		SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy");

		return sdf.format(mDate);
	}

	public static boolean isSameDay(DateTime dateTime, DateTime dateTime2) {
		// Each DateTime is rendered in its own zone, so one instant held in two zones near
		// midnight can compare as different days.
		String date1 = dateTime.toString("dd.MM.yyyy", Locale.ENGLISH);
		String date2 = dateTime2.toString("dd.MM.yyyy", Locale.ENGLISH);
		return date1.equals(date2);
	}

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static long getEcoDrivingPreviousWeekStartDate() {
		Calendar c = Calendar.getInstance();

		// Moves back eleven weeks from now and keeps the current time of day.
		c.add(Calendar.WEEK_OF_YEAR, -11);

		return c.getTimeInMillis();
	}

}

package com.elratia.common.client.components.date.common;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date arithmetic for the calendars, each in the default time zone and (…GMT) in GMT. Months
 * are 1-12; every date returned is at midnight.
 */
public class DateUtil {

	/**
	 * Used by every …GMT method; each call still builds its own Calendar in this zone.
	 */
	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");

	private DateUtil() {
	}

	/**
	 * The calendar is lenient, so an out-of-range day rolls over: getDate(2024, 2, 30) gives 1
	 * March 2024.
	 */
	public static Date getDate(int year, int month, int day) {
		return getDate(Calendar.getInstance(), year, month, day);
	}

	public static Date getDateGMT(int year, int month, int day) {
		return getDate(Calendar.getInstance(GMT), year, month, day);
	}

	public static Date getTodaysDate() {
		return midnight(Calendar.getInstance()).getTime();
	}

	public static Date getTodaysDateGMT() {
		return midnight(Calendar.getInstance(GMT)).getTime();
	}

	public static Date get20YearsAfterTodayDate() {
		return addToToday(Calendar.getInstance(), 20);
	}

	public static Date get20YearsAfterTodayDateGMT() {
		return addToToday(Calendar.getInstance(GMT), 20);
	}

	public static Date get80YearsBeforeTodayDate() {
		return addToToday(Calendar.getInstance(), -80);
	}

	public static Date get80YearsBeforeTodayDateGMT() {
		return addToToday(Calendar.getInstance(GMT), -80);
	}

	public static Date getFirstDateOfMonth(Date date) {
		return dayOfMonth(Calendar.getInstance(), date, false);
	}

	public static Date getFirstDateOfMonthGMT(Date date) {
		return dayOfMonth(Calendar.getInstance(GMT), date, false);
	}

	public static Date getLastDateOfMonth(Date date) {
		return dayOfMonth(Calendar.getInstance(), date, true);
	}

	public static Date getLastDateOfMonthGMT(Date date) {
		return dayOfMonth(Calendar.getInstance(GMT), date, true);
	}

	public static int getNumberOfDaysInMonth(Date date) {
		return daysInMonth(Calendar.getInstance(), date);
	}

	public static int getNumberOfDaysInMonthGMT(Date date) {
		return daysInMonth(Calendar.getInstance(GMT), date);
	}

	/** The same day of the next month, or its last day when the month is shorter. */
	public static Date getSameDateOfNextMonth(Date date) {
		return addMonths(Calendar.getInstance(), date, 1);
	}

	public static Date getSameDateOfNextMonthGMT(Date date) {
		return addMonths(Calendar.getInstance(GMT), date, 1);
	}

	/** The same day of the previous month, or its last day when the month is shorter. */
	public static Date getSameDateOfPreviousMonth(Date date) {
		return addMonths(Calendar.getInstance(), date, -1);
	}

	public static Date getSameDateOfPreviousMonthGMT(Date date) {
		return addMonths(Calendar.getInstance(GMT), date, -1);
	}

	private static Date getDate(Calendar cal, int year, int month, int day) {
		// clear() zeroes the time fields the calendar was created with, so the result is at
		// midnight. Without it the current time of day would remain.
		cal.clear();
		// Calendar months count from 0, so month 3 becomes Calendar.MARCH.
		cal.set(year, month - 1, day);
		return cal.getTime();
	}

	/**
	 * Changes and returns the same calendar, keeping its date.
	 */
	private static Calendar midnight(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	private static Date addToToday(Calendar cal, int years) {
		// Midnight is set before adding, so the result is at midnight too. A 29 February lands on
		// 28 February when the target year is not a leap year.
		midnight(cal).add(Calendar.YEAR, years);
		return cal.getTime();
	}

	private static Date dayOfMonth(Calendar cal, Date date, boolean last) {
		cal.setTime(date);
		// For any date in February 2024 the last day is 29. The first day is always 1.
		midnight(cal).set(Calendar.DAY_OF_MONTH, last ? cal.getActualMaximum(Calendar.DAY_OF_MONTH) : 1);
		return cal.getTime();
	}

	private static int daysInMonth(Calendar cal, Date date) {
		cal.setTime(date);
		// The time of day does not change the month's length, so no midnight step is needed.
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private static Date addMonths(Calendar cal, Date date, int months) {
		cal.setTime(date);
		// Calendar.add keeps the day, clipped to the length of the new month.
		midnight(cal).add(Calendar.MONTH, months);
		return cal.getTime();
	}
}

package com.elratia.common.client.components.date.common;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * Week-day helpers for the calendar grid. Day names are the short names of the default locale
 * (as DateFormatter's "EEE" gives them); columns start on the locale's first day of the week.
 */
public class WeekUtil {

	private WeekUtil() {
	}

	/**
	 * @return true for Monday to Friday, false for Saturday, Sunday and unknown names
	 */
	public static boolean isWeekDay(String weekDayName) {
		int day = getDayOfWeek(weekDayName);
		return day != -1 && day != Calendar.SATURDAY && day != Calendar.SUNDAY;
	}

	/**
	 * @return the heading of a grid column (0-6): the first two letters of the day's short name
	 */
	public static String getDayHeading(int column) {
		// Calendar numbers the days 1 (Sunday) to 7. With Monday first, column 6 gives (2 - 1 + 6)
		// % 7 + 1 = 1, which is Sunday.
		int day = (Calendar.getInstance().getFirstDayOfWeek() - 1 + column) % 7 + 1;
		String name = DateFormatSymbols.getInstance().getShortWeekdays()[day];
		// Names of two letters or fewer are kept whole.
		return name.length() > 2 ? name.substring(0, 2) : name;
	}

	/**
	 * @return the grid column (0-6) of the named week day
	 */
	public static int getCalendarCellNumberInWeek(String weekDayName) {
		int day = getDayOfWeek(weekDayName);
		if (day == -1)
			throw new IllegalArgumentException("Unknown week day: " + weekDayName);
		// The + 7 keeps the result non-negative. With Monday first, Sunday gives (1 - 2 + 7) % 7 =
		// 6.
		return (day - Calendar.getInstance().getFirstDayOfWeek() + 7) % 7;
	}

	private static int getDayOfWeek(String weekDayName) {
		String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
		// Index 0 of getShortWeekdays is not a day, so the scan covers SUNDAY to SATURDAY.
		// Matching ignores case.
		for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
			if (names[day].equalsIgnoreCase(weekDayName))
				return day;
		}
		return -1;
	}
}

package com.elratia.common.client.components.date.common;

import com.elratia.common.client.components.date.datepicker.ArrowCell;

import java.util.Date;

/**
 * The model behind a DateSelector: the months shown, the selected dates, the focused cell and
 * the navigation arrows.
 */
public interface ICalendarModel {

	int getStartingMonth();

	int getStartingYear();

	/**
	 * In OneMonthCalendar a null starting date shows the current month.
	 */
	Date getStartingDate();

	void setStartingDate(Date startingDate);

	Date getMaxDate();

	void setMaxDate(Date maxDate);

	void setMinDate(Date minDate);

	Date[] getSelectedDates();

	void setSelectedDates(Date[] dates);

	CalendarDayCell getDayCell(Date d);

	CalendarMonthCell getMonthCell(Date date);

	CalendarDayCell getCurrentlyFocusedCell();

	/**
	 * OneMonthCalendar returns null when no day cell is hit, and then leaves its picker model
	 * unchanged.
	 */
	CalendarDayCell toggleCell(int month, int calendarCell);

	CalendarDayCell toggleCell(int month, int calendarCell, boolean ignoreRestrictions);

	boolean toggleFocusedCalendarCellSelection();

	/**
	 * False means nothing was selected, and OneMonthCalendar then leaves the picker model
	 * unchanged.
	 */
	boolean selectCurrentlyFocusedCalendarCell();

	void gotoCellAbove();

	void gotoCellBelow();

	void gotoCellLeft();

	void gotoCellRight();

	void gotoNextSection();

	void gotoPreviousSection();

	void gotoFirstDayOfCalendar();

	void gotoLastDayOfCalendar();

	boolean getHasArrows();

	boolean getHasYearArrows();

	ArrowCell getArrowCell(int arrowIndex, int monthIndex);

	ArrowCell getYearArrowCell(int arrowIndex, int monthIndex);

	ArrowCell getLeftYearArrowCell();

	ArrowCell getRightYearArrowCell();

	boolean getShowYear();

	void setShowYear(boolean showYear);

	/** Clears the selected dates of the month at the given position. */
	void clearMonth(int x, int y);

	void clearAll();

	/** @return the name of the month at the given position */
	String getMonthText(int x, int y);
}

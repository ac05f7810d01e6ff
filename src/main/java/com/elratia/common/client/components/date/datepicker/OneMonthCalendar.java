package com.elratia.common.client.components.date.datepicker;

import com.elratia.common.client.components.date.common.AbstractCalendarModel;
import com.elratia.common.client.components.date.common.CalendarDayCell;
import com.elratia.common.client.components.date.common.CalendarDayCellGMT;
import com.elratia.common.client.components.date.common.CalendarDays;
import com.elratia.common.client.components.date.common.CalendarMonthCell;
import com.elratia.common.client.components.date.common.CalendarMonthCellGMT;
import com.elratia.common.client.components.date.common.DateFormatter;
import com.elratia.common.client.components.date.common.DateUtil;
import com.elratia.common.client.components.date.common.IMenuAction;

import java.util.Date;

/**
 * Implementation of calendarModel for monthly views.  Only 1 month
 * is displayed as part of the calendar model.
 *
 */
public class OneMonthCalendar extends AbstractCalendarModel {
	private DatePickerModel datePickerModel;

	private boolean gmtMode;

	private OneMonthCalendar() {
		super();
	}

	/**
	 * This constructor takes a datePickerModel that will be referred to when performing
	 * operations that need to update the data model.
	 *
	 * @param datePickerModel The model with which to synchronize.
	 */
	public OneMonthCalendar(DatePickerModel datePickerModel) {
		this(datePickerModel, false);
	}

	/**
	 * This constructor takes a datePickerModel that will be referred to when performing
	 * operations that need to update the data model.
	 *
	 * @param datePickerModel The model with which to synchronize.
	 */
	public OneMonthCalendar(DatePickerModel datePickerModel, boolean gmtMode) {
		super();
		this.gmtMode = gmtMode;

		// Fresh day cell container, rebuilt on every month change by populateMonth.
		this.calendarDays = new CalendarDays();

		/*
		 * Using the min and max dates from AbstractCalendar indicates the absolute min and max values
		 * for anything represented in that view.  This says that the max year available is
		 * 20 years into the future, and the min is a year 80 years prior to the system date
		 * when this is constructed.
		 */
		if(this.gmtMode) {
			this.maxDate = DateUtil.get20YearsAfterTodayDateGMT();

			this.minDate = DateUtil.get80YearsBeforeTodayDateGMT();
		} else {
			this.maxDate = DateUtil.get20YearsAfterTodayDate();

			this.minDate = DateUtil.get80YearsBeforeTodayDate();
		}
		// Only one day may be selected at a time.
		this.exclusiveSelection = true;
		this.hasArrows = true;  // true since we are displaying a month view

		this.datePickerModel = datePickerModel;
		this.setStartingDate(datePickerModel.getDate());
	}


	/**
	 * A null date shows the current month, using the GMT or local calendar to match the mode. The
	 * model's date is then re-marked, if it falls in this month.
	 */
	public void setStartingDate(Date startingDate) {
		if (startingDate == null) {
            if(gmtMode) {
                startingDate = DateUtil.getTodaysDateGMT();
            } else {
                startingDate = DateUtil.getTodaysDate();
            }
		}

        if(gmtMode) {
            startingYear = DateFormatter.getYearGMT(startingDate);
            startingMonth = DateFormatter.getMonthGMT(startingDate);
        } else {
            startingYear = DateFormatter.getYear(startingDate);
            startingMonth = DateFormatter.getMonth(startingDate);
        }

        populateMonth(startingMonth);
        toggleCell();
	}

	/**
	 * Used by arrow and paging navigation. Unlike setStartingDate, a null date and the year/month
	 * split always use the local calendar, even in GMT mode.
	 */
	public void setStartingDateNavigation(Date startingDate) {
		if (startingDate == null)
            startingDate = DateUtil.getTodaysDate();

		startingYear = DateFormatter.getYear(startingDate);
		startingMonth = DateFormatter.getMonth(startingDate);
		populateMonth(startingMonth);
		toggleCell();
	}

	/**
	 * Creates the cell date structures and populates the CalendarCell arrays with the correct number of
	 * cells.
	 * @param startingMonth The month being set.
	 */
	private void populateMonth(int startingMonth) {
		// Rebuilds the single month cell and one day cell per day (28 to 31), both with the
		// current year and the given month.
		CalendarMonthCell startingMonthCell = null;
		if(gmtMode) {
		    startingMonthCell = new CalendarMonthCellGMT(DateUtil.getDateGMT(startingYear, startingMonth, 1), hasArrows);
		} else {
			startingMonthCell = new CalendarMonthCell(DateUtil.getDate(startingYear, startingMonth, 1), hasArrows);
		}
		startingMonthCell.setLeftArrowCell(new ArrowCell(new GotoPreviousMonthAction()));
		startingMonthCell.setRightArrowCell(new ArrowCell(new GotoNextMonthAction()));

		// Old cells are cleared first, so hit testing never sees cells from the previous month.
		calendarMonths.removeAllCells();
		calendarMonths.add(startingMonthCell);

		calendarDays.removeAllCells();
		for (int day = 1; day <= startingMonthCell.getNumberOfDaysInMonth(); day++) {
			CalendarDayCell cell = null;
			if(gmtMode) {
			    cell = new CalendarDayCellGMT(DateUtil.getDateGMT(startingYear, startingMonth, day));
			} else {
				cell = new CalendarDayCell(DateUtil.getDate(startingYear, startingMonth, day));
			}

			// Days before minDate or after maxDate stay visible but are marked out of range; a
			// null bound means that side has no limit.
			if ((minDate != null && cell.getDate().before(minDate)) || (maxDate != null && cell.getDate().after(maxDate))) {
				cell.setOutsideRange(true);
			}
			calendarDays.add(cell);
		}
	}

	public CalendarMonthCell getMonthCell(Date date) {
		return calendarMonths.getCell(date);
	}

	/**
	 * determines if the x, y point is over any part of the calendar
	 * @param x
	 * @param y
	 * @return true if x,y is over any part of the calendar, false otherwise
	 */
	public boolean focusCell(int x, int y) {
		// Day cells are checked first; arrows count only when no day cell is hit.
		return calendarDays.focusCell(x, y) || calendarMonths.focusArrowCell(x, y);
	}

	public CalendarDayCell toggleCell(int x, int y) {
		CalendarDayCell cc = super.toggleCell(x, y);
		// Only a hit on a day cell changes the picker model; a miss leaves it as it was.
		if (cc != null)
			datePickerModel.setDate(cc.getDate());
		return cc;
	}

	public boolean selectCurrentlyFocusedCalendarCell() {
		if (!super.selectCurrentlyFocusedCalendarCell())
			return false;

		// The cast holds because only day cells take focus in calendarDays.
		datePickerModel.setDate(((CalendarDayCell) calendarDays.getCurrentlyFocusedCell()).getDate());
		return true;
	}

	public DatePickerModel getDatePickerModel() {
		return this.datePickerModel;
	}

	public void setSelectedDate(Date date) {
		// The model is updated first, so the view moves to and marks the new date.
		if (datePickerModel != null)
			datePickerModel.setDate(date);

		this.setStartingDate(date);
	}

	public Date getSelectedDate() {
		return datePickerModel.getDate();
	}

	/**
	 * This method toggles the associated cell of the date as currently selected.
	 */
	public void toggleCell() {
		toggleCell(datePickerModel.getDate());
	}

	public void clearMonth(int monthIndex, int y) {
		return;
	}

	public String getMonthText(int monthIndex, int year) {
		// Ignores its arguments. It gives the numeric month and year, for example "5 2024"; the
		// month value is whatever DateFormatter returns.
		return startingMonth + " " + startingYear;
	}

	public void clearAll() {
	}

	private class GotoPreviousMonthAction implements IMenuAction {
		public void performAction(int x, int y) {
			// Same day in the previous month, so only the month shown changes, not the selection.
			setStartingDateNavigation(DateUtil.getSameDateOfPreviousMonth(getStartingDate()));
		}

		public String getName() {
			return "";
		}
	}

	private class GotoNextMonthAction implements IMenuAction {
		public void performAction(int x, int y) {
			setStartingDateNavigation(DateUtil.getSameDateOfNextMonth(getStartingDate()));
		}

		public String getName() {
			return "";
		}
	}
}

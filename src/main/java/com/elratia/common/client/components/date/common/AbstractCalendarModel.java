/*
 * Keeps the calendar's starting year and month, selection mode, date limits and arrow cells, and
 * forwards day-cell selection, special marking, focus movement and listener registration to a
 * CalendarDays instance. calendarDays is not created in this class, so a subclass has to assign it
 * before any forwarding method runs. Month-level data and the show-year flag live in
 * calendarMonths, which the constructor creates. Several methods here return null or false, or do
 * nothing, and are meant to be overridden by subclasses.
 */
package com.elratia.common.client.components.date.common;

import com.elratia.common.client.components.date.datepicker.ArrowCell;

import java.util.Date;

public abstract class AbstractCalendarModel implements ICalendarModel {

	public CalendarMonths calendarMonths;
	/**
	 * Not initialized in this class; every cell operation below dereferences it.
	 */
	protected CalendarDays calendarDays;
	
	protected int startingYear;
	protected int startingMonth;
	
	/**
	 * Passed into each CalendarDays selection call, so that layer decides whether a new selection
	 * replaces earlier ones.
	 */
	protected boolean exclusiveSelection;
	
	protected boolean hasArrows;
	protected boolean showYear;
	protected Date maxDate;
	protected Date minDate;
	
    protected ArrowCell leftYearArrowCell;
    protected ArrowCell rightYearArrowCell;
    protected boolean hasYearArrows;
	
	/**
	 * Starts at 366 from the constructor; setMaxSelection overwrites it.
	 */
	protected int maxSelection;
	
	public AbstractCalendarModel() {
	    this.calendarMonths = new CalendarMonths();
	    this.leftYearArrowCell = new ArrowCell();
	    this.rightYearArrowCell = new ArrowCell();
	    this.maxSelection = 366;
	}
	
	public int getStartingMonth() {
		return this.startingMonth;
	}

	public int getStartingYear() {
		return this.startingYear;
	}
	
	/**
	 * Returns false instead of failing when calendarDays has no cell for that month and position.
	 */
	public boolean isSelected(int month, int calendarCell) {
		CalendarDayCell dayCell = calendarDays.getCalendarCell(month, calendarCell);
		if (dayCell != null)
			return dayCell.isSelected();
		else
			return false;
	}
	
	public CalendarDayCell getDayCell(Date d) {
		return calendarDays.getCell(d);
	}
	
    public boolean focusCell(int month, int calendarCell) {
        return false;
    }

    /**
     * Delegates with the model's exclusiveSelection; the cast narrows the CalendarDays result to a
     * day cell.
     */
    public CalendarDayCell toggleCell(int month, int calendarCell, boolean ignoreRestrictions) {
        return (CalendarDayCell)calendarDays.toggleCell(month, calendarCell, ignoreRestrictions, this.exclusiveSelection);
    }
    
    /**
     * Keeps restrictions in force by passing ignoreRestrictions as false.
     */
    public CalendarDayCell toggleCell(int month, int calendarCell) {
    	return this.toggleCell(month, calendarCell, false);
    }
	
	
	/**
	 * Routes one date through the array-based selectCells, applying the current
	 * exclusiveSelection.
	 */
	public void toggleCell(Date cellDate) {
	    calendarDays.selectCells(new Date[]{cellDate}, this.exclusiveSelection);
	}
	
	public void unselectCell(Date cellDate) {
		calendarDays.unselectCell(cellDate);
	}
	
    public CalendarDayCell toggleSpecialCell(int month, int calendarCell, boolean ignoreRestrictions) {
        return (CalendarDayCell)calendarDays.toggleSpecialCell(month, calendarCell, ignoreRestrictions, this.exclusiveSelection);
    }
    
    public CalendarDayCell toggleSpecialCell(int month, int calendarCell) {
    	return this.toggleSpecialCell(month, calendarCell, false);
    }
	
	public void toggleSpecialCell(Date cellDate) {
	    calendarDays.selectSpecialCells(new Date[]{cellDate}, this.exclusiveSelection);
	}
	
	public void unselectSpecialCell(Date cellDate) {
		calendarDays.unselectSpecialCell(cellDate);
	}
	
	public void setStartingDate(Date startingDate) {
	}
	
	public Date getStartingDate() {
		// Always the first day of the starting month, built from startingYear and startingMonth.
		return DateUtil.getDate(startingYear, startingMonth, 1);
	}
	
	public CalendarDayCell getCurrentlyFocusedCell() {
		return (CalendarDayCell)calendarDays.getCurrentlyFocusedCell();
	}
	
	public void gotoCellRight() {
		calendarDays.gotoCellRight();
	}
	
	public void gotoCellAbove() {
		calendarDays.gotoCellAbove();
	}
	
	public void gotoCellBelow() {
		calendarDays.gotoCellBelow();
	}
	
	public void gotoCellLeft() {
		calendarDays.gotoCellLeft();
	}
	
	public void gotoPreviousSection() {
		//for overriding
	}
	
	public void gotoNextSection() {
		//for overriding
	}
	
	public void gotoFirstDayOfCalendar() {
		//for overriding
	}

	public void gotoLastDayOfCalendar() {
		//for overriding
	}
	
	public boolean toggleFocusedCalendarCellSelection() {
		return calendarDays.toggleFocusedCalendarCellSelection();
	}
	
    /**
     * Toggles the focused cell through CalendarDays, honoring exclusiveSelection, and returns that
     * call's result.
     */
    public boolean selectCurrentlyFocusedCalendarCell() {
        return calendarDays.toggleCell(calendarDays.getCurrentlyFocusedCell(), this.exclusiveSelection);
    }

	public boolean toggleFocusedCalendarCellSpecialSelection() {
		return calendarDays.toggleFocusedCalendarCellSpecialSelection();
	}
	
    public void selectSpecialCurrentlyFocusedCalendarCell() {
        calendarDays.toggleSpecialCell(calendarDays.getCurrentlyFocusedCell(), this.exclusiveSelection);
    }
	
	public void setMaxDate(Date maxDate) {
	    this.maxDate = maxDate;
	}
	
    public Date getMaxDate() {
        return this.maxDate;
    }
	
	public void setMinDate(Date minDate) {
	    this.minDate = minDate;
	}
	
	public boolean getHasArrows() {
	    return this.hasArrows;
	}
	
    public ArrowCell getArrowCell(int arrowIndex, int monthIndex) {
        return calendarMonths.getArrowCell(arrowIndex, monthIndex);
    }
    
    public ArrowCell getYearArrowCell(int arrowIndex, int monthIndex) {
        return null; //default
    }
    
    public boolean getHasYearArrows() {
        return this.hasYearArrows;
    }
    
    /**
     * The flag is stored on calendarMonths, which getShowYear reads back.
     */
    public void setShowYear(boolean showYear) {
        this.calendarMonths.setShowYear(showYear);
    }
    
    public boolean getShowYear() {
        return this.calendarMonths.getShowYear();
    }
	
	public ArrowCell getLeftYearArrowCell() {
	    return leftYearArrowCell;
	}
	
	public ArrowCell getRightYearArrowCell() {
	    return rightYearArrowCell;
	}
	
	public Date[] getSelectedDates() {
		return null; //default
	}
	
	/**
	 * Clears every selection first, so a null or empty array leaves nothing selected; each date is
	 * then applied in array order via toggleCell(Date).
	 */
	public void setSelectedDates(Date[] dates) {
		this.calendarDays.clearAll();
		if (dates != null)
			for (int i = 0; i < dates.length; i++)
				this.toggleCell(dates[i]);
	}
	
	public Date[] getSpecialDates() {
		return null; //default
	}
	
	/**
	 * Same clear-then-apply order as setSelectedDates, but only for the special marks.
	 */
	public void setSpecialDates(Date[] dates) {
		this.calendarDays.clearAllSpecial();
		if (dates != null)
			for (int i = 0; i < dates.length; i++)
				this.toggleSpecialCell(dates[i]);
	}
	
	public void addSelectionChangeListener(ICalendarSelectionChangeListener listener) {
		this.calendarDays.addSelectionChangeListener(listener);
	}
	
	public void setMaxSelection(int count) {
		this.maxSelection = count;
	}
}

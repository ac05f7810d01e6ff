/*
 * A calendar cell whose object is a Date, answering day-of-month text, weekday, month membership
 * and ordering in local time through DateFormatter and WeekUtil, plus an outside-range flag that
 * the painter uses to grey out day text.
 */
package com.elratia.common.client.components.date.common;

import java.util.Date;

public class CalendarDayCell extends Cell {
    private boolean outsideRange;
    
    public CalendarDayCell(Date date) {
    	super(date);
    }
    
    public Date getDate() {
        return (Date)this.getObject();
    }
    
    public String getDayOfMonth() {
    	return DateFormatter.getDayOfMonthText(this.getDate());
    }
    
    public boolean isWeekDay() {
    	return WeekUtil.isWeekDay(DateFormatter.getWeekDay(getDate()));
    }
	
	public boolean before(CalendarDayCell dayCell) {
		return getDate().before(dayCell.getDate());
	}
	
	public boolean isInMonth(int month) {
		return DateFormatter.getMonth(getDate()) == month;
	}
	
	/**
	 * Uses Date equality, so the same day at a different time does not match.
	 */
	public boolean contains(Date date) {
		return getDate().equals(date);
	}
	
	public boolean isOutsideRange() {
	    return this.outsideRange;
	}
	
	public void setOutsideRange(boolean outsideRange) {
	    this.outsideRange = outsideRange;
	}
}

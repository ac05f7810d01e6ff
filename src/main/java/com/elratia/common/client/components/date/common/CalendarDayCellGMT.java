/*
 * Same day cell, but its day-of-month text, weekday test and month check go through the GMT
 * variants of DateFormatter instead of local time.
 */
package com.elratia.common.client.components.date.common;

import java.util.Date;

public class CalendarDayCellGMT extends CalendarDayCell {
    public CalendarDayCellGMT(Date date) {
        super(date);
    }
    public String getDayOfMonth() {
        return DateFormatter.getDayOfMonthTextGMT(this.getDate());
    }
    
    public boolean isWeekDay() {
        return WeekUtil.isWeekDay(DateFormatter.getWeekDayGMT(getDate()));
    }
    
    public boolean isInMonth(int month) {
        return DateFormatter.getMonthGMT(getDate()) == month;
    }
}

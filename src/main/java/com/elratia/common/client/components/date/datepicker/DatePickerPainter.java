/*
 * Sets up AbstractDatePainter to draw a single month, with one month per row and per column and a
 * margin of 5. All date building here goes to the GMT or the local DateUtil methods, as chosen by
 * the flag fixed in the constructor.
 */
package com.elratia.common.client.components.date.datepicker;

import com.elratia.common.client.components.date.common.AbstractDatePainter;
import com.elratia.common.client.components.date.common.DateFormatter;
import com.elratia.common.client.components.date.common.DateUtil;
import com.elratia.common.client.components.date.common.IDateSelector;

import java.util.Date;

public class DatePickerPainter extends AbstractDatePainter {

    private boolean gmtMode;

	public DatePickerPainter(IDateSelector dateSelector, boolean gmtMode) {
		this.dateSelector = dateSelector;
        this.gmtMode = gmtMode;
		marginX = 5;
		numberOfMonthsPerCol = 1;
		numberOfMonthsPerRow = 1;
		numberOfMonthsToBePainted = 1;
	}

    /**
     * Builds the date for the given day of the month, in the same year and month as date, read in
     * GMT or local time to match the mode.
     */
    protected Date getCurrentDate(Date date, int day) {
        if( gmtMode ) {
            return DateUtil.getDateGMT(DateFormatter.getYearGMT(date), DateFormatter.getMonthGMT(date), day);
        }
        return DateUtil.getDate(DateFormatter.getYear(date), DateFormatter.getMonth(date), day);
    }

    protected Date getDate (int year, int month, int day) {
        if( gmtMode ) {
            return DateUtil.getDateGMT( year, month, day);
        }
        return DateUtil.getDate(year, month, day);
    }

    protected boolean isUsingGMT() {
        return gmtMode;
    }
}

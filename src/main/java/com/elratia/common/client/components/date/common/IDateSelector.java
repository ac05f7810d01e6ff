package com.elratia.common.client.components.date.common;

import java.awt.Color;
import java.awt.Font;
import java.util.Date;

/**
 * What the date painters read from the selector they draw: its model, menu, limits, colours
 * and fonts.
 */
public interface IDateSelector {

	ICalendarModel getCalendarModel();

	DateSelectorMenu getDateSelectorMenu();

	/**
	 * These bound the selectable dates. In OneMonthCalendar a null bound leaves that side open.
	 */
	void setMinDate(Date minDate);

	void setMaxDate(Date maxDate);

	Color getHeaderTextColor();

	Color getHeaderBackgroundColor();

	Color getSelectedDayBackgroundColor();

	Color getBackgroundColor();

	Color getDisabledBackgroundColor();

	Color getMenuBorderColor();

	Color getMenuBackgroundColor();

	Color getWeekDayTextColor();

	Color getWeekEndTextColor();

	Color getOutsideRangeArrowColor();

	Color getMouseOverArrowColor();

	Color getArrowColor();

	Font getHeaderTextFont();

	Font getTextFont();

	boolean getShowGrid();

	boolean isFocusOwner();
}

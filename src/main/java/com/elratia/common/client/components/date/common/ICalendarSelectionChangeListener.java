package com.elratia.common.client.components.date.common;

/**
 * Told when a date of a calendar is selected or unselected, plainly or as a special date.
 */
public interface ICalendarSelectionChangeListener {
	void selectionChanged(CalendarSelectionChangeEvent event);

	/**
	 * Receives special selections; plain ones go to selectionChanged.
	 */
	void specialSelectionChanged(CalendarSelectionChangeEvent event);
}

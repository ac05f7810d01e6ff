package com.elratia.common.client.components.date.common;

/**
 * An action offered by a menu or arrow cell of a date selector.
 */
public interface IMenuAction {
	/**
	 * May be empty: the month arrow actions in OneMonthCalendar return "".
	 */
	String getName();

	/**
	 * @param x the x position the menu was opened at
	 * @param y the y position the menu was opened at
	 */
	void performAction(int x, int y);
}

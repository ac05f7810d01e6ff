/*
 * Context menu held inside the calendar component as a collection of two cells, clear-month and
 * then clear-all, each running an action against the shared calendar model. setVisible with
 * coordinates records the anchor point where the menu opened. performFocusedAction later hands
 * that anchor to the highlighted item, so clear-month clears the month under the anchor, not the
 * month under the clicking pointer.
 */
package com.elratia.common.client.components.date.common;

import com.elratia.common.core.util.ResourceBundleHandler;

public class DateSelectorMenu extends CellCollection {
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(DateSelectorMenu.class);

	private boolean visible;
	private int x, y;

	private ICalendarModel calendarModel;

	// Menu is shown in response to a context menu event (right-click)
	public DateSelectorMenu(ICalendarModel calendarModel) {
		this.calendarModel = calendarModel;

		cellList.add(new MenuCell(new ClearMonthAction()));

		cellList.add(new MenuCell(new ClearAllAction()));
	}

	private class ClearMonthAction implements IMenuAction {
		@Override
		public void performAction(int x, int y) {
			// Clear the dates of the month at this position
			calendarModel.clearMonth(x, y);
		}

		@Override
		public String getName() {
			// The label uses the menu's stored anchor, so it names the month under where the menu
			// was opened.
			return rbh.getMsg("clear", calendarModel.getMonthText(x, y));
		}
	}

	private class ClearAllAction implements IMenuAction {
		@Override
		public void performAction(int x, int y) {

			// Clear all dates
			calendarModel.clearAll();
		}

		@Override
		public String getName() {
			return rbh.getText("clear_all");
		}
	}

	/**
	 * Changes only the flag; the previous anchor stays in x and y.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setVisible(boolean visible, int x, int y) {
		this.visible = visible;
		this.x = x;
		this.y = y;
	}

	public boolean isVisible() {
		return visible;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public MenuCell getMenuItem(int i) {
		// The cast holds because the constructor only adds MenuCell instances.
		return (MenuCell) getCell(i);
	}

	public void performFocusedAction() {
		// Nothing happens when no item is highlighted.
		MenuCell menuCell = (MenuCell) getCurrentlyFocusedCell();
		if (menuCell != null) {
			menuCell.performAction(x, y);
		}
	}
}

/*
 * A focusable component that draws one month from a OneMonthCalendar and turns mouse and keyboard
 * input into calls on that model. A day chosen with a mouse press, Space or Enter, or an Escape
 * key, hides the given popup. Mouse releases run the month arrow under the pointer, and Page Up
 * and Page Down move a whole month. Arrow keys move the focused cell.
 */
package com.elratia.common.client.components.date.datepicker;

import com.elratia.common.client.components.date.common.DateSelector;
import com.elratia.common.client.components.date.common.DateSelectorMenu;
import com.elratia.common.client.components.date.common.DateUtil;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JPopupMenu;

public class DayPicker extends DateSelector {

	private JPopupMenu popup;
	private boolean gmtMode;
	private OneMonthCalendar modelNavonly;

	public DayPicker(OneMonthCalendar model, JPopupMenu popup, boolean gmt) {
		calendarModel = model;
		// The same model is also kept under its concrete type, so the month paging keys can call
		// setStartingDateNavigation.
		modelNavonly = model;
		this.popup = popup;
		gmtMode = gmt;

		// The painter is built after gmtMode is assigned, since it is given the flag.
		painter = new DatePickerPainter(this, gmtMode);
		this.setShowYear(true);
		this.setFocusable(true);

		addMouseListener(new DayPickerMouseListener());
		addMouseMotionListener(new DayPickerMouseMotionListener());
		addKeyListener(new DayPickerKeyListener());
	}

	@Override
	public DateSelectorMenu getDateSelectorMenu() {
		return null;
	}

	/**
	 * A fixed size is used when the adjusted calendar width is 20 or less.
	 */
	@Override
	public Dimension getPreferredSize() {
		if (painter.getAdjustedCalendarWidth() <= 20)
			return new Dimension(164, 128);
		else
			return super.getPreferredSize();
	}

	private class DayPickerMouseListener extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent evt) {
			// toggleCell returns a day cell only when the press lands on one, and the model then
			// stores that cell's date, so only a hit on a day closes the popup.
			if (isEnabled() && calendarModel.toggleCell(evt.getX(), evt.getY()) != null) {
				popup.setVisible(false);
			}
		}

		@Override
		public void mouseReleased(MouseEvent evt) {
			if (!isEnabled())
				return;

			if (!calendarModel.getHasArrows())
				return;

			ArrowCell ac = calendarModel.getArrowCell(evt.getX(), evt.getY());
			if (ac != null)
				ac.performAction(evt.getX(), evt.getY());
			// The component revalidates and repaints after every release while enabled, even when
			// no arrow cell was hit.
			revalidate();
			repaint();
		}
	}

	public class DayPickerMouseMotionListener extends MouseMotionAdapter {
		@Override
		public void mouseMoved(MouseEvent arg0) {
		}
	}

	private class DayPickerKeyListener extends KeyAdapter {
		@Override
		public void keyReleased(KeyEvent ke) {
			if (!isEnabled())
				return;
			int keyCode = ke.getKeyCode();
			switch (keyCode) {
			case KeyEvent.VK_SPACE:
			case KeyEvent.VK_ENTER:
				// The popup stays shown when no focused cell could be selected, and hides when one
				// was.
				popup.setVisible(!calendarModel.selectCurrentlyFocusedCalendarCell());
				break;
			case KeyEvent.VK_ESCAPE:
				popup.setVisible(false);
				// Consuming Escape marks it handled for later listeners.
				ke.consume();
				repaint();
				break;
			case KeyEvent.VK_PAGE_UP:
				// The month is computed from the model's current starting date, so repeated
				// presses step one month each.
				modelNavonly.setStartingDateNavigation(DateUtil.getSameDateOfPreviousMonth(calendarModel.getStartingDate()));
				revalidate();
				repaint();
				break;
			case KeyEvent.VK_PAGE_DOWN:
				modelNavonly.setStartingDateNavigation(DateUtil.getSameDateOfNextMonth(calendarModel.getStartingDate()));
				revalidate();
				repaint();
				break;
			case KeyEvent.VK_LEFT:
				calendarModel.gotoCellLeft();
				repaint();
				break;
			case KeyEvent.VK_RIGHT:
				calendarModel.gotoCellRight();
				repaint();
				break;
			case KeyEvent.VK_UP:
				calendarModel.gotoCellAbove();
				repaint();
				break;
			case KeyEvent.VK_DOWN:
				calendarModel.gotoCellBelow();
				repaint();
				break;
			}
		}
	}
}

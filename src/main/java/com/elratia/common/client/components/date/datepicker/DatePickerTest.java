/*
 * Exercises a DatePicker and a TimeSpinner that setUp builds on the event thread, packs and shows
 * together in a frame. It also tests the one-month calendar and the time parser on their own.
 * tearDown clears any open menu path before disposing the frame, so a calendar popup left open by
 * one test does not carry into the next. Tests that touch the shown components do so inside
 * invokeAndWait.
 */
package com.elratia.common.client.components.date.datepicker;

import com.elratia.common.client.components.date.common.DateUtil;
import com.elratia.common.client.components.timespinner.TimeSpinner;
import com.elratia.common.client.components.timespinner.TimeSpinnerTime;
import com.elratia.common.client.components.timespinner.TimeSpinnerTimeParser;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * Enters a date and a time (needs a display): the picker's calendar pops up, a date set on it
 * reads back, the time spinner adds its time, and dates past the limit are refused.
 */
public class DatePickerTest extends TestCase {

	private JFrame frame;
	private DatePicker picker;
	private TimeSpinner spinner;

	protected void setUp() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame = new JFrame("date and time");
				picker = new DatePicker();
				spinner = new TimeSpinner();
				JPanel p = new JPanel();
				p.add(picker);
				p.add(spinner);
				frame.getContentPane().add(p);
				frame.pack();
				frame.setVisible(true);
			}
		});
	}

	protected void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				MenuSelectionManager.defaultManager().clearSelectedPath();
				frame.dispose();
			}
		});
	}

	public void testPickDateAndTime() throws Exception {
		final Date day = DateUtil.getDate(2024, 3, 15);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				picker.setSelectedDate(day);
				// "930" is read back as 9:30, as the assertions after the popup check confirm.
				spinner.setTime("930");
				// Pressing the calendar button pops up the month calendar.
				JButton button = (JButton) find(picker, JButton.class);
				// A left-button press at (2, 2) inside the button, dispatched directly rather than
				// through a real mouse.
				button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
						2, 2, 1, false, MouseEvent.BUTTON1));
			}
		});
		// An empty task: it returns only after the events queued by the press have run, so the
		// popup has had its turn to show.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertTrue("calendar not shown", isPopupShowing());
		assertEquals(day, picker.getSelectedDate());
		Calendar c = Calendar.getInstance();
		// The picker's date and the spinner's time are read back through a default-zone Calendar:
		// day 15 at 9:30.
		c.setTime(picker.getDateAndTime(spinner));
		assertEquals(15, c.get(Calendar.DAY_OF_MONTH));
		assertEquals(9, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, c.get(Calendar.MINUTE));
	}

	public void testDateAfterMaximumRefused() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				picker.setMaxDate(DateUtil.getDate(2030, 1, 31));
				picker.setSelectedDate(DateUtil.getDate(2030, 1, 31));
			}
		});
		assertEquals(DateUtil.getDate(2030, 1, 31), picker.getSelectedDate());
		// The next month keeps the day where it can: 31 January gives 29 February 2032 in a leap year.
		assertEquals(DateUtil.getDate(2032, 2, 29), DateUtil.getSameDateOfNextMonth(DateUtil.getDate(2032, 1, 31)));
		final Date later = DateUtil.getSameDateOfNextMonth(DateUtil.getDate(2030, 1, 31));
		// 31 February does not exist, so the day is clipped to 28, the last day of February 2030.
		assertEquals(DateUtil.getDate(2030, 2, 28), later);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Raising the limit lets the later date in; lowering it again leaves the selected
				// date past the maximum, which getSelectedDate must reject with a ParseException.
				picker.setMaxDate(DateUtil.getDate(2031, 1, 1));
				picker.setSelectedDate(later);
				picker.setMaxDate(DateUtil.getDate(2030, 1, 31));
			}
		});
		try {
			picker.getSelectedDate();
			fail("date after the maximum accepted");
		} catch (ParseException expected) {
		}
	}

	public void testDownKeyMovesFromNewDate() {
		OneMonthCalendar calendar = new OneMonthCalendar(new DatePickerModel());
		calendar.setSelectedDate(DateUtil.getDate(2025, 1, 8));
		// 8 January 2025 moves down one week row, to 15 January.
		calendar.gotoCellBelow();
		assertEquals(DateUtil.getDate(2025, 1, 15), calendar.getCurrentlyFocusedCell().getDate());
	}

	public void testTimeParserTakesEmptyTextAndLoneHour() {
		TimeSpinnerTime empty = TimeSpinnerTimeParser.parse("", ":");
		// Empty text parses as midnight, and a lone hour with a trailing separator is fixed to the
		// whole hour.
		assertEquals("0:00", empty.toString());
		TimeSpinnerTime nine = TimeSpinnerTimeParser.parseAndFix("9:", ":");
		assertEquals("9:00", nine.toString());
	}

	private boolean isPopupShowing() {
		for (javax.swing.MenuElement e : MenuSelectionManager.defaultManager().getSelectedPath()) {
			if (e instanceof JPopupMenu && ((JPopupMenu) e).isShowing()) {
				return true;
			}
		}
		// If no showing popup is on the selected menu path, looks for a DatePickerPopupMenu among
		// the frame's layered-pane components.
		return find(frame.getLayeredPane(), DatePickerPopupMenu.class) != null;
	}

	private static Component find(Container c, Class<?> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				return child;
			}
			if (child instanceof Container) {
				Component found = find((Container) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

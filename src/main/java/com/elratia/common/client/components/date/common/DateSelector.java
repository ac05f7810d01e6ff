/*
 * Swing calendar component that draws dates through a painter and routes mouse, keyboard and focus
 * events into a shared calendar model and a small context menu drawn inside the component.
 * Subclasses supply the painter by overriding initPainter, and initComponents must run after
 * calendarModel is set, because the menu is built with that model and the handlers and getters
 * dereference it. Mouse presses toggle cells or run menu items, and drags extend the selection
 * while draggable is true. Keys move the model's focus or drive the open menu. Colors and fonts
 * come from the look and feel, with separate values returned while the component is disabled.
 */
package com.elratia.common.client.components.date.common;

import com.elratia.common.client.components.date.datepicker.ArrowCell;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeListener;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.Scrollable;
import javax.swing.UIManager;

public class DateSelector extends JComponent implements IDateSelector, Scrollable {
	/* Used to get localized versions of Date attributes */
	protected static final DateFormatSymbols DATE_FORMAT_SYMBOLS = new DateFormatSymbols();

	/**
	 * Indexed by the Calendar day-of-week constants (SUNDAY is 1, SATURDAY is 7), so element 0 is
	 * not a weekday name.
	 */
	public static final String WEEK_DAYS[] = DATE_FORMAT_SYMBOLS.getShortWeekdays();
	/**
	 * Indexed by the Calendar month constants, so MONTHS[0] is January and MONTHS[11] is December.
	 */
	public static final String MONTHS[] = DATE_FORMAT_SYMBOLS.getMonths();

	/**
	 * Defaults are read from the current look and feel when the instance is created; the setters
	 * below override the enabled set.
	 */
	protected Color weekdayTextColor = UIManager.getColor("TextArea.foreground");
	protected Color weekendTextColor = UIManager.getColor("TextArea.foreground");
	protected Color backgroundColor = UIManager.getColor("TextArea.background");
	protected Color selectedDayBackgroundColor = UIManager.getColor("TextArea.selectionBackground");
	protected Color headerTextColor = UIManager.getColor("TextArea.foreground");
	protected Color headerBackgroundColor = UIManager.getColor("Panel.background");

	protected Color menuBorderColor = UIManager.getColor("PopupMenu.borderColor");
	protected Color menuBackgroundColor = UIManager.getColor("PopupMenu.background");

	/**
	 * Returned by the color getters while isEnabled() is false. resetGraphics does not reload
	 * these.
	 */
	protected Color disabledWeekdayTextColor = UIManager.getColor("TextArea.inactiveForeground");
	protected Color disabledWeekendTextColor = UIManager.getColor("TextArea.inactiveForeground");
	protected Color disabledBackgroundColor = UIManager.getColor("Panel.background");
	protected Color disabledSelectedDayBackgroundColor = UIManager.getColor("TextArea.selectionBackground");
	protected Color disabledHeaderTextColor = UIManager.getColor("TextArea.inactiveForeground");
	protected Color disabledHeaderBackgroundColor = UIManager.getColor("Panel.background");

	protected Font textFont = UIManager.getFont("TextArea.font");
	protected Font headerTextFont = UIManager.getFont("TitledBorder.font");

	/**
	 * Set true by a left press on the calendar and false whenever the context menu opens, so a
	 * drag never changes dates while the menu is shown.
	 */
	protected boolean draggable;
	/**
	 * Kept here as well as pushed to the painter, so getShowGrid answers without asking the
	 * painter.
	 */
	private boolean showGrid;

	protected ICalendarModel calendarModel;

	/**
	 * Cell last reached by a mouse drag. The painter receives it on each paint, and it is cleared
	 * on release, focus gain and clearAll.
	 */
	protected CalendarDayCell focusedCell;

	protected AbstractDatePainter painter;

	protected DateSelectorMenu dateSelectorMenu;

	private ArrayList<PropertyChangeListener> propertyChangeListeners = new ArrayList<PropertyChangeListener>();

	protected DateSelectorMouseListener mouseListener = null;
	protected DateSelectorMouseMotionListener mouseMotionListener = null;
	protected DateSelectorKeyListener keyListener = null;
	protected DateSelectorFocusListener focusListener = null;

	/**
	 * Hook for subclasses to assign painter. paint, addNotify, getPreferredSize and the Scrollable
	 * methods all dereference painter, so it has to be set before the component is displayed.
	 */
	protected void initPainter() {
		// Subclasses should create
	}

	protected void initComponents() {
		// The menu keeps the model passed here, so calendarModel must already be assigned or the
		// menu's actions will act on null.
		dateSelectorMenu = new DateSelectorMenu(calendarModel);
		mouseListener = new DateSelectorMouseListener();
		mouseMotionListener = new DateSelectorMouseMotionListener();
		keyListener = new DateSelectorKeyListener();
		focusListener = new DateSelectorFocusListener();

		// Without focusability the key listener would never receive events.
		this.setFocusable(true);
		this.addMouseListener(mouseListener);
		this.addMouseMotionListener(mouseMotionListener);
		this.addKeyListener(keyListener);
		this.addFocusListener(focusListener);

		// Runs last so a subclass painter can rely on the listeners and menu already existing.
		initPainter();
	}

	public void clearAll() {
		calendarModel.clearAll();
		// Drops any drag highlight that may point at a cell that no longer holds a selection.
		focusedCell = null;

		revalidate();
		repaint();
	}

	@Override
	public void paint(Graphics gc) {
		painter.render((Graphics2D) gc, focusedCell);
		// Requests layout after every paint so a size change computed by the painter during
		// rendering reaches the container.
		revalidate();
	}

	@Override
	public void addNotify() {
		super.addNotify();

		// Runs after super.addNotify because getGraphics returns null until the component is
		// displayable, and the painter needs a Graphics to measure the calendar.
		painter.initCalendarSize((Graphics2D) getGraphics());
	}

	@Override
	public Dimension getPreferredSize() {
		// One extra pixel of width over the painter's calendar width.
		return new Dimension(painter.getAdjustedCalendarWidth() + 1, painter.getAdjustedCalendarHeight());
	}

	// Method for enabling / disabling calendar mouse listeners
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Each listener is added only when an identity check shows it is not already registered,
		// so calling setEnabled(true) repeatedly never registers a handler twice and never fires
		// it twice per event.
		if (enabled) {
			boolean hasMouseListener = false;
			MouseListener[] mouseListeners = this.getMouseListeners();
			for (int i = 0;i < mouseListeners.length; i ++) {
				if (mouseListeners[i] == this.mouseListener) {
					hasMouseListener = true;
					break;
				}
			}
			if (!hasMouseListener) this.addMouseListener(this.mouseListener);

			boolean hasMouseMotionListener = false;
			MouseMotionListener[] mouseMotionListeners = this.getMouseMotionListeners();
			for (int i = 0;i < mouseMotionListeners.length; i ++) {
				if (mouseMotionListeners[i] == this.mouseMotionListener) {
					hasMouseMotionListener = true;
					break;
				}
			}
			if (!hasMouseMotionListener) this.addMouseMotionListener(this.mouseMotionListener);

			boolean hasKeyListener = false;
			KeyListener[] keyListeners = this.getKeyListeners();
			for (int i = 0;i < keyListeners.length; i++) {
				if (keyListeners[i] == this.keyListener) {
					hasKeyListener = true;
					break;
				}
			}
			if (!hasKeyListener) this.addKeyListener(this.keyListener);

			boolean hasFocusListener = false;
			FocusListener[] focusListeners = this.getFocusListeners();
			for (int i = 0;i < focusListeners.length; i++) {
				if (focusListeners[i] == this.focusListener) {
					hasFocusListener = true;
					break;
				}
			}
			if (!hasFocusListener) this.addFocusListener(this.focusListener);
		}
		else {
			// Disabling removes all four handlers, so a disabled selector ignores clicks, drags,
			// keys and focus changes; only the disabled colors are affected otherwise.
			this.removeMouseListener(this.mouseListener);
			this.removeMouseMotionListener(this.mouseMotionListener);
			this.removeKeyListener(this.keyListener);
			this.removeFocusListener(this.focusListener);
		}
	}

	@Override
	public ICalendarModel getCalendarModel() {
		return calendarModel;
	}

	@Override
	public DateSelectorMenu getDateSelectorMenu() {
		return dateSelectorMenu;
	}

	public Date[] getSelectedDates() {
		return calendarModel.getSelectedDates();
	}

	public void setSelectedDates(Date[] selectedDates) {
		calendarModel.setSelectedDates(selectedDates);
	}

	public boolean getShowYear() {
		return calendarModel.getShowYear();
	}

	public void setShowYear(boolean showYear) {
		calendarModel.setShowYear(showYear);
	}

	@Override
	public void setMinDate(Date minDate) {
		calendarModel.setMinDate(minDate);
	}

	@Override
	public void setMaxDate(Date maxDate) {
		calendarModel.setMaxDate(maxDate);
	}

	public void setStartingDate(Date startingDate) {
		calendarModel.setStartingDate(startingDate);
		// Pushes the model's current selection back in after the starting date changes, then lays
		// out and repaints for the new range.
		calendarModel.setSelectedDates(getSelectedDates());

		revalidate();
		repaint();
	}

	// Methods required for ScrollableInterface
	@Override
	public boolean getScrollableTracksViewportHeight() {
		// Neither dimension tracks the viewport, so a scroll pane scrolls the calendar at its
		// preferred size instead of stretching it.
		return false;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		return false;
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return new Dimension(painter.getAdjustedCalendarWidth(), painter.getAdjustedCalendarHeight());
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		// Block scrolling moves one cell height and unit scrolling one cell width, whatever the
		// orientation or direction.
		return painter.getCellHeight();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return painter.getCellWidth();
	}

	@Override
	public Color getHeaderTextColor() {
		// The color getters pick the enabled or disabled variant on each call, so a repaint after
		// setEnabled switches palettes without extra bookkeeping.
		if (isEnabled()) {
			return headerTextColor;
		}
		return disabledHeaderTextColor;
	}

	@Override
	public Color getHeaderBackgroundColor() {
		if (isEnabled()) {
			return headerBackgroundColor;
		}
		return disabledHeaderBackgroundColor;
	}

	@Override
	public Color getSelectedDayBackgroundColor() {
		if (isEnabled()) {
			return selectedDayBackgroundColor;
		}
		return disabledSelectedDayBackgroundColor;
	}

	@Override
	public Color getBackgroundColor() {
		if (isEnabled()) {
			return backgroundColor;
		}
		return disabledBackgroundColor;
	}

	@Override
	public Color getDisabledBackgroundColor() {
		return disabledBackgroundColor;
	}

	@Override
	public Font getHeaderTextFont() {
		// Only the family and style of headerTextFont are used; the size is always 10 points, so
		// the size of a font passed to setHeaderFont has no effect.
		return new Font(headerTextFont.getName(), headerTextFont.getStyle(), 10);
	}

	@Override
	public Color getMenuBorderColor() {
		return menuBorderColor;
	}

	@Override
	public Color getMenuBackgroundColor() {
		return menuBackgroundColor;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
		// The painter gets the flag immediately; no repaint is requested here.
		painter.setShowGrid(showGrid);
	}

	@Override
	public boolean getShowGrid() {
		return showGrid;
	}

	@Override
	public Font getTextFont() {
		// Same as the header font: family and style come from textFont and the size is fixed at
		// 10.
		return new Font(textFont.getName(), textFont.getStyle(), 10);
	}

	@Override
	public Color getWeekDayTextColor() {
		if (isEnabled()) {
			return weekdayTextColor;
		}
		return disabledWeekdayTextColor;
	}

	@Override
	public Color getWeekEndTextColor() {
		if (isEnabled()) {
			return weekendTextColor;
		}
		return disabledWeekendTextColor;
	}

	@Override
	public Color getOutsideRangeArrowColor() {
		// Arrow colors are read from UIManager on every call rather than stored, so they follow
		// look-and-feel changes without resetGraphics.
		return UIManager.getColor("Panel.background");
	}

	@Override
	public Color getMouseOverArrowColor() {
		if (isEnabled()) {
			return UIManager.getColor("TextArea.caretForeground");
		}
		return UIManager.getColor("Panel.background");
	}

	@Override
	public Color getArrowColor() {
		if (isEnabled()) {
			return UIManager.getColor("TextArea.caretForeground");
		}
		return UIManager.getColor("Panel.background");
	}

	// Methods to set graphical colors
	public void setMenuBorderColor(Color color) {
		this.menuBorderColor = color;
	}

	public void setMenuBackgroundColor(Color color) {
		this.menuBackgroundColor = color;
	}

	public void setWeekDayTextColor(Color color) {
		this.weekdayTextColor = color;
	}

	public void setWeekEndTextColor(Color color) {
		this.weekendTextColor = color;
	}

	public void setBackgroundColor(Color color) {
		this.backgroundColor = color;
	}

	public void setSelectedDayBackgroundColor(Color color) {
		this.selectedDayBackgroundColor = color;
	}

	public void setHeaderTextColor(Color color) {
		this.headerTextColor = color;
	}

	public void setHeaderBackgroundColor(Color color) {
		this.headerBackgroundColor = color;
	}

	public void setTextFont(Font font) {
		this.textFont = font;
	}

	public void setHeaderFont(Font font) {
		this.headerTextFont = font;
	}

	/**
	 * Restores the enabled colors, menu colors and both fonts from the look and feel. The disabled
	 * colors keep their current values, and nothing is repainted.
	 */
	public void resetGraphics() {
		weekdayTextColor = UIManager.getColor("TextArea.foreground");
		weekendTextColor = UIManager.getColor("TextArea.foreground");
		backgroundColor = UIManager.getColor("TextArea.background");
		selectedDayBackgroundColor = UIManager.getColor("TextArea.selectionBackground");
		headerTextColor = UIManager.getColor("TextArea.foreground");
		headerBackgroundColor = UIManager.getColor("Panel.background");

		menuBorderColor = UIManager.getColor("PopupMenu.borderColor");
		menuBackgroundColor = UIManager.getColor("PopupMenu.background");
		textFont = UIManager.getFont("TextArea.font");
		headerTextFont = UIManager.getFont("TitledBorder.font");
	}

	/* Classes implementing various listeners */

	protected class DateSelectorMouseMotionListener extends MouseMotionAdapter {
		/**
		 * Reused for every repaint request so mouse moves do not allocate a new rectangle per
		 * event.
		 */
		Rectangle rectangle = new Rectangle();

		// A mouseMoved function is used to highlight menu items on the text menu
		@Override
		public void mouseMoved(MouseEvent evt) {
			if (dateSelectorMenu.isVisible()) {
				Cell oldFocused = dateSelectorMenu.getCurrentlyFocusedCell();
				// toggleCell moves the menu's focus to the item under the pointer. Only a change
				// to a different, non-null item triggers repainting.
				Cell newFocused = dateSelectorMenu.toggleCell(evt.getX(), evt.getY());
				// if newly focused item and old item are different, request a portion of the menu to be repainted.
				if (newFocused != null && newFocused != oldFocused) {
					int size = dateSelectorMenu.getNumberOfItems();
					// Repaints each menu item's bounds so both the old and the new highlight are
					// redrawn. Example: an item from (10,20) to (90,36) gives a 80 by 16 region at
					// (10,20).
					for (int x = 0;x < size; x++) {
						int w = dateSelectorMenu.getCell(x).getCellLowerRightX() - dateSelectorMenu.getCell(x).getCellUpperLeftX();
						int h = dateSelectorMenu.getCell(x).getCellLowerRightY() - dateSelectorMenu.getCell(x).getCellUpperLeftY();
						rectangle.setBounds(dateSelectorMenu.getCell(x).getCellUpperLeftX(), dateSelectorMenu.getCell(x).getCellUpperLeftY(), w, h);
						repaint(rectangle);
					}
				}
			}
		}

		@Override
		public void mouseDragged(MouseEvent evt) {
			if (draggable) {
				// The drag target becomes focusedCell and only that cell's rectangle is repainted,
				// which avoids redrawing the whole calendar on each drag step.
				focusedCell = calendarModel.toggleCell(evt.getX(), evt.getY(), true);
				if (focusedCell != null) {
					revalidate();
					repaint(
							focusedCell.getCellUpperLeftX(),
							focusedCell.getCellUpperLeftY(),
							focusedCell.getCellLowerRightX() - focusedCell.getCellUpperLeftX(),
							focusedCell.getCellLowerRightY() - focusedCell.getCellUpperLeftY());
				}
			}
		}
	}

	protected class DateSelectorMouseListener extends MouseAdapter {

		@Override
		public void mousePressed(MouseEvent evt) {
			// Clicking takes focus so later arrow keys and Shift+F10 reach the key listener.
			if (!hasFocus()) {
				requestFocusInWindow();
			}

			if (evt.getButton() == MouseEvent.BUTTON1) {
				// While the menu is open a left click picks the item under the pointer and runs it
				// if there is one, and the menu closes in both cases, so clicking elsewhere
				// dismisses it.
				if (dateSelectorMenu.isVisible()) {
					Cell modifiedCell = dateSelectorMenu.setCurrentlyFocusedCell(evt.getX(), evt.getY());

					// If a menu items was selected, perform the action for that menu item
					if (modifiedCell != null) {
						dateSelectorMenu.performFocusedAction();
					}
					dateSelectorMenu.setVisible(false);
				}

				else {
					// modify the calendar based on mouse position
					calendarModel.toggleCell(evt.getX(), evt.getY());
					draggable = true; // allow users to press, hold, and drag mouse button to select ranges
				}
			}
			else if (evt.isPopupTrigger()) {
				// Context menu
				dateSelectorMenu.setVisible(true, evt.getX(), evt.getY());
				draggable = false;
			}
			revalidate();
			repaint();
		}

		@Override
		public void mouseReleased(MouseEvent evt) {
			if (evt.isPopupTrigger()) {
				// Context menu, display on mouse release
				dateSelectorMenu.setVisible(true, evt.getX(), evt.getY());
				draggable = false;
			}
			else {
				// A release that is not a popup trigger ends any drag highlight.
				focusedCell = null;

				// Update the calendar based on whether the user has clicked on the year arrow buttons
				if (isEnabled() && calendarModel.getHasYearArrows()) {
					ArrowCell arrowCell = calendarModel.getYearArrowCell(evt.getX(), evt.getY());
					if (arrowCell != null) {
						arrowCell.performAction(evt.getX(), evt.getY());
					}
				}
			}
			revalidate();
			repaint();
		}
	}

	protected class DateSelectorKeyListener extends KeyAdapter {
		@Override
		public void keyPressed(KeyEvent evt) {
			// Enter and Escape are handled on key press and consumed so they do not also reach
			// other key handlers on the way up.
			if (dateSelectorMenu.isVisible()) {
				switch (evt.getKeyCode())

				{
					case KeyEvent.VK_ENTER:
						// Enter with no focused item does nothing, and the menu stays open.
						if (dateSelectorMenu.getCurrentlyFocusedCell() != null) {
							dateSelectorMenu.performFocusedAction();
							dateSelectorMenu.setVisible(false);
							evt.consume();
							revalidate();
							repaint();
						}
						break;
					case KeyEvent.VK_ESCAPE:
						dateSelectorMenu.setVisible(false);
						evt.consume();
						revalidate();
						repaint();
						break;
				}
			}
		}

		@Override
		public void keyReleased(KeyEvent evt) {
			if (dateSelectorMenu.isVisible()) {
				// Up and Down move the menu's highlight while it is open, instead of the calendar
				// focus.
				switch (evt.getKeyCode()) {
					case KeyEvent.VK_DOWN:
						if (dateSelectorMenu.isVisible()) {
							dateSelectorMenu.focusNextCell();
						}
						else {
							calendarModel.gotoCellBelow();
						}

						repaint();
						break;

					case KeyEvent.VK_UP:
						if (dateSelectorMenu.isVisible()) {
							dateSelectorMenu.focusPreviousCell();
						}
						else {
							calendarModel.gotoCellAbove();
						}

						repaint();
						break;
				}
			}
			else {
				// With the menu closed, navigation keys move the model's focused cell and Space
				// toggles whether that cell is selected.
				switch (evt.getKeyCode()) {
					case KeyEvent.VK_SPACE:
						// Toggle selection
						calendarModel.toggleFocusedCalendarCellSelection();
						repaint();
						break;
					case KeyEvent.VK_DOWN:
						// Move highlight down one line
						calendarModel.gotoCellBelow();
						repaint();
						break;
					case KeyEvent.VK_UP:
						// Move highlight up one line
						calendarModel.gotoCellAbove();
						repaint();
						break;
					case KeyEvent.VK_RIGHT:
						// Move the highlight right one day
						calendarModel.gotoCellRight();
						repaint();
						break;
					case KeyEvent.VK_LEFT:
						// Move the highlight left one day
						calendarModel.gotoCellLeft();
						repaint();
						break;
					case KeyEvent.VK_HOME:
						// Go to the first day of the calendar
						calendarModel.gotoFirstDayOfCalendar();
						repaint();
						break;
					case KeyEvent.VK_END:
						// Go to the last day of the calendar
						calendarModel.gotoLastDayOfCalendar();
						repaint();
						break;
					case KeyEvent.VK_PAGE_DOWN:
						// Go forward a section in the calendar
						calendarModel.gotoNextSection();
						repaint();
						break;
					case KeyEvent.VK_PAGE_UP:
						// Go back a section in the calendar
						calendarModel.gotoPreviousSection();
						repaint();
						break;
					case KeyEvent.VK_F10:
						// Shift+F10 opens the context menu at the focused cell
						if ((evt.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) == KeyEvent.SHIFT_DOWN_MASK) {
							// This local shadows the drag field focusedCell; it is the model's
							// keyboard focus, and the field stays unchanged.
							Cell focusedCell = calendarModel.getCurrentlyFocusedCell();
							if (focusedCell != null) {
								dateSelectorMenu.setVisible(true, focusedCell.getCellUpperLeftX(), focusedCell.getCellUpperLeftY());
								// The first menu item is highlighted so Enter can run it straight
								// away; in DateSelectorMenu that item is the clear-month entry.
								dateSelectorMenu.setCurrentlyFocusedCell(dateSelectorMenu.getCell(0));
								draggable = false;
								revalidate();
								repaint();
							}
							evt.consume();
						}
						break;
				}
			}
		}
	}

	// This is responsible for handling focus gained by the control. For example, because the tab key moved the
	// focus of the window to this control
	public class DateSelectorFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent evt) {
			// Gaining focus drops any leftover drag highlight before repainting.
			focusedCell = null;
			revalidate();
			repaint();
		}

		@Override
		public void focusLost(FocusEvent evt) {
			// Repaint only, so the painter can redraw after focus leaves.
			revalidate();
			repaint();
		}
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// Listeners go into this class's own list and also into JComponent's listener support.
		propertyChangeListeners.add(listener);
		super.addPropertyChangeListener(listener);
	}
}

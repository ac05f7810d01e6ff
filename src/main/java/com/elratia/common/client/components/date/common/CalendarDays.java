/*
 * Keeps the day cells of a calendar grid in display order and maps dates, grid coordinates and
 * keyboard moves onto them. Each added cell gets its own property listener, so any change to a
 * cell's selected or special flag, whether from toggles, clears or select calls, is reported to
 * the registered selection listeners as a date plus new value. Arrow moves treat the list as rows
 * of seven, while month moves compute a date through DateUtil and look the cell up by that date.
 * The cell list and focus pointer come from CellCollection and are shared with its toggle and
 * focus methods.
 */
package com.elratia.common.client.components.date.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalendarDays extends CellCollection {
   /**
    * Called in registration order for each selected or special change on any added cell; a
    * listener added twice is called twice.
    */
   private List<ICalendarSelectionChangeListener> selectionChangeListeners = new ArrayList<ICalendarSelectionChangeListener>();

   public void add(CalendarDayCell calendarDayCell) {
      // The listener is attached here, so cells put straight into cellList are not reported to
      // selection listeners.
      calendarDayCell.addPropertyChangeListener(new CellPropertyChangeListener());
      cellList.add(calendarDayCell);
   }

   public Date[] getSelectedDates() {
      List<Date> returnValue = new ArrayList<Date>();

      // The raw cast is unchecked; each element is cast to CalendarDayCell only as the loop reads
      // it. Dates come out in list order, and the result is an empty array when nothing is
      // selected.
      for (CalendarDayCell cell : (List<CalendarDayCell>) (List) this.cellList) {
         if (cell.isSelected()) {
            returnValue.add(cell.getDate());
         }
      }

      Date[] dates = new Date[returnValue.size()];

      for (int i = 0; i < dates.length; i++) {
         dates[i] = returnValue.get(i);
      }

      return dates;
   }

   public Date[] getSpecialDates() {
      List<Date> returnValue = new ArrayList<Date>();

      for (CalendarDayCell cell : (List<CalendarDayCell>) (List) this.cellList) {
         if (cell.isSpecial()) {
            returnValue.add(cell.getDate());
         }
      }

      Date[] dates = new Date[returnValue.size()];

      for (int i = 0; i < dates.length; i++) {
         dates[i] = returnValue.get(i);
      }

      return dates;
   }

   public CalendarDayCell getCalendarCell(int x, int y) {
      return (CalendarDayCell) getCell(x, y);
   }

   /**
    * Returns false without change when nothing has focus; otherwise flips the flag, which fires a
    * selected event to the listeners.
    */
   public boolean toggleFocusedCalendarCellSelection() {
      if (currentlyFocusedCell == null)
         return false;
      currentlyFocusedCell.setSelected(!currentlyFocusedCell.isSelected());
      return true;

   }

   public boolean toggleFocusedCalendarCellSpecialSelection() {
      if (currentlyFocusedCell == null)
         return false;
      currentlyFocusedCell.setSpecial(!currentlyFocusedCell.isSpecial());

      return true;
   }

   public CalendarDayCell getFirstCalendarCell() {
      // Throws IndexOutOfBoundsException on an empty collection.
      return (CalendarDayCell) cellList.get(0);
   }

   public CalendarDayCell getLastCalendarCell() {
      return getCalendarCell(getIndexOfLastCalendarCell());
   }

   private CalendarDayCell getCalendarCell(int index) {
      return (CalendarDayCell) getCell(index);
   }

   /**
    * Steps back one row of seven cells: from index 10 focus goes to 3, while from index 4 it stays
    * on 4 because 4 - 7 is negative. These arrow moves never wrap, unlike focusNextCell.
    */
   public void gotoCellAbove() {
      int indexOfCurrentlySelectedCell = getIndexOfCurrentlySelectedCell();
      int indexOfCellAbove = indexOfCurrentlySelectedCell;
      if ((indexOfCurrentlySelectedCell - 7) >= 0)
         indexOfCellAbove = indexOfCurrentlySelectedCell - 7;
      setCurrentlyFocusedCell(getCalendarCell(indexOfCellAbove));
   }

   public void gotoCellBelow() {
      int indexOfCurrentlySelectedCell = getIndexOfCurrentlySelectedCell();
      int indexOfCellBelow = indexOfCurrentlySelectedCell;
      // From index 30 in a 35-cell grid, 37 exceeds 34, so focus stays put.
      if ((indexOfCurrentlySelectedCell + 7) <= (cellList.size() - 1))
         indexOfCellBelow = indexOfCurrentlySelectedCell + 7;
      setCurrentlyFocusedCell(getCalendarCell(indexOfCellBelow));
   }

   public void gotoCellLeft() {
      int indexOfCurrentlySelectedCell = getIndexOfCurrentlySelectedCell();
      int indexOfCellLeft = indexOfCurrentlySelectedCell;
      // At the first cell focus stays; there is no wrap to the end.
      if (indexOfCurrentlySelectedCell != 0)
         indexOfCellLeft = indexOfCurrentlySelectedCell - 1;
      setCurrentlyFocusedCell(getCalendarCell(indexOfCellLeft));
   }

   public void gotoCellRight() {
      int indexOfCurrentlySelectedCell = getIndexOfCurrentlySelectedCell();
      int indexOfCellRight = indexOfCurrentlySelectedCell;
      if (indexOfCurrentlySelectedCell != getIndexOfLastCalendarCell())
         indexOfCellRight = indexOfCurrentlySelectedCell + 1;
      setCurrentlyFocusedCell(getCalendarCell(indexOfCellRight));
   }

   private int getIndexOfCurrentlySelectedCell() {
      // -1 when the focused cell is not in the list.
      return cellList.indexOf(currentlyFocusedCell);
   }

   private int getIndexOfLastCalendarCell() {
      return cellList.size() - 1;
   }

   public void gotoFirstDayOfMonth() {
      // Focuses the cell containing the month's first date; if no shown cell contains it, the
      // focus pointer does not move. A focused cell is required.
      setCurrentlyFocusedCell(DateUtil.getFirstDateOfMonth(((CalendarDayCell) currentlyFocusedCell).getDate()));
   }

   public void gotoLastDayOfMonth() {
      setCurrentlyFocusedCell(DateUtil.getLastDateOfMonth(((CalendarDayCell) currentlyFocusedCell).getDate()));
   }

   protected void setCurrentlyFocusedCell(Date date) {
      setCurrentlyFocusedCell(getCell(date));
   }

   public void gotoFirstDayOfCalendar() {
      setCurrentlyFocusedCell(getFirstCalendarCell());
   }

   public void gotoLastDayOfCalendar() {
      setCurrentlyFocusedCell(getLastCalendarCell());
   }

   public void clearAll() {
      for (CalendarDayCell cell : (List<CalendarDayCell>) (List) this.cellList) {
         cell.setSelected(false);
      }
   }

   public void clearAllSpecial() {
      for (CalendarDayCell cell : (List<CalendarDayCell>) (List) this.cellList) {
         cell.setSpecial(false);
      }
   }

   /**
    * Treats one month's cells as a single run: clearing stops at the first non-matching cell after
    * a match. With a grid showing late January, all of February and early March, clearing February
    * deselects its run and returns at the first March cell.
    */
   public void clearMonth(int month) {
      boolean past = false;
      for (CalendarDayCell cell : (List<CalendarDayCell>) (List) this.cellList) {
         if (cell.isInMonth(month)) {
            past = true;
            cell.setSelected(false);
         } else if (past) {
            return;
         }
      }

   }

   public void clearMonthSpecial(int month) {
      boolean past = false;
      for (CalendarDayCell cell : (List<CalendarDayCell>) (List) this.cellList) {
         if (cell.isInMonth(month)) {
            past = true;
            cell.setSpecial(false);
         } else if (past) {
            return;
         }
      }

   }

   /**
    * First cell in list order whose contains accepts the date, or null.
    */
   public CalendarDayCell getCell(Date date) {
      for (CalendarDayCell cell : (List<CalendarDayCell>) (List) this.cellList) {
         if (cell.contains(date)) {
            return cell;
         }
      }
      return null;
   }

   /**
    * clear is passed as the exclusive flag: with it set, each found date deselects every cell and
    * selects itself, so for dates {d1, d2} only d2 ends selected. Without it each found cell
    * flips, so a date listed twice ends unchanged. Focus moves to each toggled cell and ends on
    * the last; dates not shown and cells reporting isOutsideRange are skipped.
    */
   public void selectCells(Date[] dates, boolean clear) {
      if (dates != null) {
         for (int i = 0; i < dates.length; i++) {
            CalendarDayCell cal = getCell(dates[i]);
            if (cal != null) {
               toggleCell(cal, clear);
            }
         }
      }
   }

   public void unselectCell(Date date) {
      Cell cal = getCell(date);
      if (cal != null) {
         cal.setSelected(false);
      }
   }

   /**
    * Same pattern as selectCells for the special flag, but the Cell overload of toggleSpecialCell
    * has no range check, so out-of-range cells are toggled as well.
    */
   public void selectSpecialCells(Date[] dates, boolean clear) {
      if (dates != null) {
         for (int i = 0; i < dates.length; i++) {
            CalendarDayCell cal = getCell(dates[i]);
            if (cal != null) {
               toggleSpecialCell(cal, clear);
            }
         }
      }
   }

   public void unselectSpecialCell(Date date) {
      Cell cal = getCell(date);
      if (cal != null) {
         cal.setSpecial(false);
      }
   }

   public void gotoSameDayOfLastMonth() {
      // Focus moves only if the computed date is shown in the grid; otherwise nothing changes.
      CalendarDayCell cell = getCell(DateUtil.getSameDateOfPreviousMonth(((CalendarDayCell) currentlyFocusedCell).getDate()));
      if (cell != null) {
         setCurrentlyFocusedCell(cell);
      }
   }

   public void gotoSameDayOfNextMonth() {
      CalendarDayCell cell = getCell(DateUtil.getSameDateOfNextMonth(((CalendarDayCell) currentlyFocusedCell).getDate()));
      if (cell != null) {
         setCurrentlyFocusedCell(cell);
      }
   }

   public boolean focusCell(int x, int y) {
      Cell cell = getCell(x, y);
      if (cell == null) {
         return false;
      }
      setCurrentlyFocusedCell(cell);
      return true;
   }

   public void addSelectionChangeListener(ICalendarSelectionChangeListener listener) {
      selectionChangeListeners.add(listener);
   }

   /**
    * One instance is attached per added cell. It reads the date from the source cell's object and
    * the Boolean new value, then dispatches on the property name: special goes to
    * specialSelectionChanged and every other name to selectionChanged, with a fresh event object
    * for each listener.
    */
   private class CellPropertyChangeListener implements PropertyChangeListener {

      public void propertyChange(PropertyChangeEvent event) {
         for (ICalendarSelectionChangeListener listener : selectionChangeListeners) {
            Date date = (Date) ((Cell) event.getSource()).getObject();
            Boolean value = (Boolean) event.getNewValue();
            if (event.getPropertyName().equals("special")) {
               listener.specialSelectionChanged(new CalendarSelectionChangeEvent(date, value));
            } else {
               listener.selectionChanged(new CalendarSelectionChangeEvent(date, value));
            }
         }
      }
   }
}

/*
 * Holds the month heading cells of a calendar, found by coordinate or exact date, and keeps one
 * showYear flag applied to every cell, including ones added later. Arrow hit-testing and hover are
 * handed to the month cells.
 */
package com.elratia.common.client.components.date.common;

import com.elratia.common.client.components.date.datepicker.ArrowCell;

import java.util.Date;
import java.util.List;

public class CalendarMonths extends CellCollection {
   private boolean showYear;

   public void add(CalendarMonthCell calendarMonthCell) {
      // New cells take the collection's current flag, so the order of add and setShowYear calls
      // does not matter.
      cellList.add(calendarMonthCell);
      calendarMonthCell.setShowYear(this.showYear);
   }

   public CalendarMonthCell getMonthCell(int x, int y) {
      return (CalendarMonthCell) getCell(x, y);
   }

   public CalendarMonthCell getCell(Date date) {
      for (CalendarMonthCell cell : (List<CalendarMonthCell>) (List) this.cellList) {
         // Exact Date equality, so the date must match the cell's stored instant to the
         // millisecond.
         if (cell.getDate().equals(date)) {
            return cell;
         }
      }
      return null;
   }

   public void setShowYear(boolean value) {
      this.showYear = value;
      for (CalendarMonthCell month : (List<CalendarMonthCell>) (List) this.cellList) {
         month.setShowYear(showYear);
      }
   }

   public boolean getShowYear() {
      return showYear;
   }

   public ArrowCell getArrowCell(int x, int y) {
      // Only the first non-null cell is asked, and its answer is returned even when null, so
      // arrows of later month cells are not hit.
      for (CalendarMonthCell cell : (List<CalendarMonthCell>) (List) this.cellList) {
         if (cell != null) {
            return cell.getArrowCell(x, y);
         }
      }
      return null;
   }

   public boolean focusArrowCell(int x, int y) {
      // only the first non-null cell's arrow cells are checked for the coordinates
      for (CalendarMonthCell cell : (List<CalendarMonthCell>) (List) this.cellList) {
         if (cell != null) {
            return cell.focusArrowCell(x, y);
         }
      }
      return true;
   }

}

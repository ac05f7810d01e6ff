/*
 * Represents one month heading as a Cell whose object is a Date, and derives month, year, day
 * count and title text from that date through DateFormatter and DateUtil in local time. The
 * showYear flag picks between the month-only and month-and-year title, and CalendarMonths keeps it
 * in step. Optional left and right ArrowCells are hit-tested by coordinate for clicks and hover.
 */
package com.elratia.common.client.components.date.common;

import com.elratia.common.client.components.date.datepicker.ArrowCell;

import java.util.Date;

public class CalendarMonthCell extends Cell {
   /**
    * Protected so the GMT subclass can pick its own title text from it.
    */
   protected boolean showYear;
   /**
    * Only stored and read back here; false when the one-argument constructor is used.
    */
   private boolean hasArrows;
   private ArrowCell leftArrowCell;
   private ArrowCell rightArrowCell;

   public CalendarMonthCell(Date date) {
      super(date);
   }

   public CalendarMonthCell(Date date, boolean hasArrows) {
      super(date);
      this.hasArrows = hasArrows;
   }

   public Date getDate() {
      return (Date) getObject();
   }

   public int getMonth() {
      return DateFormatter.getMonth(getDate());
   }

   public int getYear() {
      return DateFormatter.getYear(getDate());
   }

   public String getMonthText() {
      if (showYear) {
         return DateFormatter.getFullMonthYearText(getDate());
      } else {
         return DateFormatter.getFullMonthText(getDate());
      }
   }

   public int getNumberOfDaysInMonth() {
      return DateUtil.getNumberOfDaysInMonth(getDate());
   }

   public void setShowYear(boolean flag) {
      this.showYear = flag;
   }

   public boolean getHasArrows() {
      return hasArrows;
   }

   public void setHasArrows(boolean hasArrows) {
      this.hasArrows = hasArrows;
   }

   /**
    * Both arrow cells must be set before calling. The left arrow is tested first; null when
    * neither contains the point.
    */
   public ArrowCell getArrowCell(int x, int y) {
      if (leftArrowCell.contains(x, y)) {
         return leftArrowCell;
      } else if (rightArrowCell.contains(x, y)) {
         return rightArrowCell;
      }
      return null;
   }

   public void setLeftArrowCell(ArrowCell cell) {
      this.leftArrowCell = cell;
   }

   public void setRightArrowCell(ArrowCell cell) {
      this.rightArrowCell = cell;
   }

   public ArrowCell getLeftArrowCell() {
      return leftArrowCell;
   }

   public ArrowCell getRightArrowCell() {
      return rightArrowCell;
   }

   /**
    * Hover is cleared on both arrows first, so at most one is marked afterwards; the right arrow
    * is tested first.
    */
   public boolean focusArrowCell(int x, int y) {

      rightArrowCell.setMouseOver(false);
      leftArrowCell.setMouseOver(false);

      if (rightArrowCell.contains(x, y)) {
         rightArrowCell.setMouseOver(true);
         return true;
      } else if (leftArrowCell.contains(x, y)) {
         leftArrowCell.setMouseOver(true);
         return true;
      }
      return true;
   }

}

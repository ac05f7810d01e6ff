/*
 * Same day-grid behaviour as CalendarDays, except that the four month-based moves compute their
 * target dates with the GMT variants of DateUtil. Focus still moves only to a date the grid shows;
 * the other navigation, selection and listener code is inherited unchanged.
 */
package com.elratia.common.client.components.date.common;

public class CalendarDaysGMT extends CalendarDays{

   @Override
   public void gotoFirstDayOfMonth() {
      setCurrentlyFocusedCell(DateUtil.getFirstDateOfMonthGMT(((CalendarDayCell) currentlyFocusedCell).getDate()));
   }

   @Override
   public void gotoLastDayOfMonth() {
      setCurrentlyFocusedCell(DateUtil.getLastDateOfMonthGMT(((CalendarDayCell) currentlyFocusedCell).getDate()));
   }

   @Override
   public void gotoSameDayOfLastMonth() {
      CalendarDayCell cell = getCell(DateUtil.getSameDateOfPreviousMonthGMT(((CalendarDayCell) currentlyFocusedCell).getDate()));
      if (cell != null) {
         setCurrentlyFocusedCell(cell);
      }
   }

   @Override
   public void gotoSameDayOfNextMonth() {
      CalendarDayCell cell = getCell(DateUtil.getSameDateOfNextMonthGMT(((CalendarDayCell) currentlyFocusedCell).getDate()));
      if (cell != null) {
         setCurrentlyFocusedCell(cell);
      }
   }

}

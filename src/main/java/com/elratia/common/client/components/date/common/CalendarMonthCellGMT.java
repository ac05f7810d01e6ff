/*
 * Month cell whose month, year, title text and day count use the GMT variants of DateFormatter and
 * DateUtil; construction, arrows and showYear handling are inherited.
 */
package com.elratia.common.client.components.date.common;

import java.util.Date;

public class CalendarMonthCellGMT extends CalendarMonthCell {

   public CalendarMonthCellGMT(Date date) {
      super(date);
   }

   public CalendarMonthCellGMT(Date date, boolean hasArrows) {
      super(date, hasArrows);
   }

   @Override
   public int getMonth() {
      return DateFormatter.getMonthGMT(getDate());
   }

   @Override
   public int getYear() {
      return DateFormatter.getYearGMT(getDate());
   }

   @Override
   public String getMonthText() {
      // Reads the inherited showYear flag, so CalendarMonths.setShowYear controls this title too.
      if (showYear) {
         return DateFormatter.getFullMonthYearTextGMT(getDate());
      } else {
         return DateFormatter.getFullMonthTextGMT(getDate());
      }
   }

   @Override
   public int getNumberOfDaysInMonth() {
      return DateUtil.getNumberOfDaysInMonthGMT(getDate());
   }
}

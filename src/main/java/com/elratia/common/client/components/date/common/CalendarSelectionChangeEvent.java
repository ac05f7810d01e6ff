/*
 * Carries the date of a changed day cell and the new Boolean value of its selected or special flag
 * from CalendarDays to selection listeners; both fields can be replaced after construction.
 */
package com.elratia.common.client.components.date.common;

import java.util.Date;

public class CalendarSelectionChangeEvent {
   private Date selection;
   private Boolean value;

   public CalendarSelectionChangeEvent(Date selection, Boolean value) {
      this.selection = selection;
      this.value = value;
   }

   public void setSelection(Date date) {
      this.selection = date;
   }

   public void setValue(Boolean value) {
      this.value = value;
   }

   public Date getSelection() {
      return this.selection;
   }

   public Boolean getValue() {
      return this.value;
   }
}

/*
 * Holds a single date and tells registered PropertyChangeListeners, under the property name
 * "date", each time a new value differs from the old one.
 */
package com.elratia.common.client.components.date.datepicker;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;

public class DatePickerModel {

	private Date date;
	private PropertyChangeSupport support = new PropertyChangeSupport(this);
	
	public DatePickerModel() {
	}
	
	public void setDate(Date newDate) {
		Date oldDate = date;
		long oldDate1;
		long newDate1;
		oldDate1 = newDate1 = 0;
		date = newDate;
		if (oldDate != null) {
			oldDate1 = oldDate.getTime();
		}
		if (newDate != null) {
			newDate1 = newDate.getTime();
		}
			
		// Dates are compared by their millisecond values, with null counted as 0. So a null date
		// replaced by new Date(0) fires no event, and neither does a new Date object with the same
		// time.
		if (oldDate1 != newDate1) {
			support.firePropertyChange("date", oldDate, newDate);
		}
	}
	
	public Date getDate() {
		return date;
	}
	
	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		support.addPropertyChangeListener(pcl);
	}
	
}

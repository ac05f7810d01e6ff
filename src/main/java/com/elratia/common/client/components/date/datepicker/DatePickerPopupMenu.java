package com.elratia.common.client.components.date.datepicker;

import java.awt.BorderLayout;

import javax.swing.JPopupMenu;

/**
 * Class that is shown when the comboButton of a DatePicker is pressed.
 * It contains a {@link DayPicker}.
 * 
 */
public class DatePickerPopupMenu extends JPopupMenu {
	
	private DayPicker dayPicker;
	
	/**
	 * Constructor.
	 * 
	 * @param model - determines the calendar to show in the <code>dayPicker</code>
	 */
	public DatePickerPopupMenu(OneMonthCalendar model) {
	    this(model, false );
	}
	
	/**
	 * gmtMode is passed to the DayPicker unchanged; the one-argument constructor uses local time.
	 */
	public DatePickerPopupMenu(OneMonthCalendar model, boolean gmtMode ) {
		dayPicker = new DayPicker(model, this, gmtMode);
		// Lightweight popups draw inside the owning window when the popup fits there.
		setLightWeightPopupEnabled(true);
		
		setLayout(new BorderLayout());
		add(dayPicker);
	}
	

	/**
	 * Enable this popup menu and its day picker.
	 * @param enabled - if true, enable this menu, disable otherwise
	 */
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		dayPicker.setEnabled(enabled);
	}
	
	/**
	 * Focus is sent to the DayPicker so calendar keys work as soon as the popup opens.
	 */
	public void requestFocus() {
		dayPicker.requestFocus();
	}

	/**
	 * Accessor method for the grid around the dates in the dayPicker
	 */
	public void setShowGrid(boolean showGrid){
		dayPicker.setShowGrid(showGrid);
	}
	
	/**
	 * Accessor method for the grid around the dates in the dayPicker
	 * @return true if the calendar days should show a grid. 
	 */
	public boolean getShowGrid(){
		return dayPicker.getShowGrid();
	}
	
}

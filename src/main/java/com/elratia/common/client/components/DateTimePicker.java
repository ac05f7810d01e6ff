/*
 * A panel that combines a date picker and a time spinner into one timestamp editor styled like a
 * text field. Setting a timestamp sends the same Date to both parts, and reading one gives the
 * picker's date to the spinner, which applies its time.
 */
package com.elratia.common.client.components;

import com.elratia.common.client.components.date.datepicker.DatePicker;
import com.elratia.common.client.components.timespinner.TimeSpinner;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.ParseException;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class DateTimePicker extends JPanel {
    private DatePicker datePicker = new DatePicker();
    private TimeSpinner timeSpinner = new TimeSpinner();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    public DateTimePicker()
    {
        super();
        jbInit();
    }
    
    public DateTimePicker(Date aTimeStamp)
    {
        // Builds the layout through the default constructor before the timestamp is applied.
        this();
        setTimeStamp(aTimeStamp);
    }
    
    private void jbInit()
    {
        setLayout(gridBagLayout1);
        
        // The children's borders are removed so that only the panel's text-field border shows
        // around the pair.
        timeSpinner.setBorder(BorderFactory.createEmptyBorder());
        datePicker.setBorder(BorderFactory.createEmptyBorder());
        
        add(datePicker, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 12), 0, 0));
        add(timeSpinner, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        setBackground(UIManager.getColor("TextField.background"));
        setBorder(UIManager.getBorder("TextField.border"));
    }
    
    /**
     * The spinner combines its time with the picker's selected date; a ParseException from the
     * spinner passes through to the caller.
     */
    public Date getTimeStamp() throws ParseException {
        return timeSpinner.getTime(datePicker.getSelectedDate());
    }

    public void setTimeStamp(Date time) {
        datePicker.setSelectedDate(time);
        timeSpinner.setTime(time);
    }

    /**
     * Returns the datePicker.
     * @return DatePicker
     */
    public DatePicker getDatePicker() {
        return datePicker;
    }

    /**
     * Returns the timeSpinner.
     * @return TimeSpinner
     */
    public TimeSpinner getTimeSpinner() {
        return timeSpinner;
    }
    
    /**
     * Enabling cascades to both children, and the background switches between the text field's
     * normal and light colours to mirror the state.
     */
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        datePicker.setEnabled(enabled);
        timeSpinner.setEnabled(enabled);
        if (enabled)
            setBackground(UIManager.getColor("TextField.background"));
        else
            setBackground(UIManager.getColor("TextField.light"));
    }
}

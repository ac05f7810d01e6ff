/*
 * Provides one editable row of a filter: a field combo, an operator combo, a value editor whose
 * kind follows the selected field's UI type, and remove and add buttons that call back into the
 * EditFilterDialog. Picking a field fires filterChanged, which rebuilds the value editor and
 * reloads operators from that field. setData loads a FilterCriteria into the controls, or swaps
 * them for a read-only label when the criteria is protected. getData reads the controls back into
 * a criteria built by the selected field, returning a protected criteria unchanged. jbInit runs
 * before init so that the listeners and layout exist before the field combo is filled.
 */
package com.elratia.common.client.components;

import com.elratia.common.client.components.date.datepicker.DatePicker;
import com.elratia.common.client.components.timespinner.TimeSpinner;
import com.elratia.common.client.images.HSImages;
import com.elratia.common.core.busobj.StaticDate;
import com.elratia.common.core.filter.FilterCriteria;
import com.elratia.common.core.filter.FilterField;
import com.elratia.common.core.filter.FilterFieldList;
import com.elratia.common.core.filter.FilterField_ByteSize;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SingleEditFilterPanel extends JPanel
{
	/**
	 * Shared by every row, and also by OperatorItem and TimestampPanel for localized texts and
	 * messages.
	 */
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(SingleEditFilterPanel.class);

	private JComboBox filterComboBox = new JComboBox();
	private JComboBox operatorsComboBox = new JComboBox();
	/**
	 * Replaced whenever the field changes; its concrete class matches the selected field's UI
	 * type, and setData and getData cast it on that assumption.
	 */
	private JComponent valueComponent = null;
	private JButton removeButton = new JButton();
	private JButton addButton = new JButton();
	private DataLabel protectedLabel = new DataLabel();

	/**
	 * Non-null only while the row shows a protected criteria; getData then returns it untouched
	 * and hasData reports true.
	 */
	private FilterCriteria protectedCriteria = null;

	private FilterField[] filterFields;

	private final EditFilterDialog editFilterDialog;

	private int rowNumber;

	public SingleEditFilterPanel(EditFilterDialog editFilterDialog, FilterField[] fields, int rowNumber)
	{
		this.editFilterDialog = editFilterDialog;
		this.rowNumber = rowNumber;

		jbInit();
		init(fields);
	}

	private void init(FilterField[] filterFieldsIn)
	{
		// Kept so that setData can map field index i to combo index i + 1.
		filterFields = filterFieldsIn;

		// Empty entry at top of list.
		filterComboBox.addItem("");

		// Combo index i + 1 holds filterFieldsIn[i] because index 0 is the blank entry.
		for (int i = 0; i < filterFieldsIn.length; i++)
		{
			filterComboBox.addItem(filterFieldsIn[i]);
		}

		// Default to no filter.
		filterComboBox.setSelectedIndex(0);
	}

   private void jbInit()
	{
		this.setLayout(new GridBagLayout());

		filterComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				filterChanged();
			}
		});

		removeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				removeButton_actionPerformed();
			}
		});

		addButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				addButton_actionPerformed();
			}
		});

		operatorsComboBox.setMinimumSize(new Dimension(140,23));
		operatorsComboBox.setEnabled(false);

		// No field is selected yet, so this builds a plain text field, kept disabled until a field
		// is chosen.
		setupOrSwapValueComponent();
		valueComponent.setEnabled(false);

		addSelectionComponents();

		ImageIcon removeIcon = HSImages.getImage("com/elratia/common/client/"+
		 		  "images/minus.png");
		removeButton.setIcon(removeIcon);
		removeButton.setToolTipText(rbh.getText("removeRow"));
		removeButton.setHorizontalAlignment(SwingConstants.CENTER);
		removeButton.setVerticalAlignment(SwingConstants.CENTER);
		removeButton.setPreferredSize(new Dimension(20,23));
		removeButton.setMinimumSize(new Dimension(20,23));
		// Columns 0 to 2 hold the field, operator and value controls; the two fixed-size buttons
		// sit in columns 3 and 4 and never stretch.
		this.add(removeButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));

		ImageIcon addIcon = HSImages.getImage("com/elratia/common/client/"+
		   	  	  	  	  	  	  	  "images/plus.png");
		addButton.setIcon(addIcon);
		addButton.setToolTipText(rbh.getText("addRow"));
		addButton.setPreferredSize(new Dimension(20,23));
		addButton.setMinimumSize(new Dimension(20,23));
		this.add(addButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
         ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
	}


	/**
	 * The blank entry counts as UI type 0, so it gets a text field. Types map as 0 or 1 to a text
	 * field, 2 to a date picker, 3 to a time spinner, 4 to a date and time panel, 5 to a combo of
	 * the field's displayable items, and 6 to a byte-size editor. Any other type throws
	 * IllegalArgumentException before the old editor is removed.
	 */
	private void setupOrSwapValueComponent()
	{
		// The old editor is held so it is removed only after its replacement has been built.
		JComponent loser = valueComponent;

		Object selection = filterComboBox.getSelectedItem();

		FilterField filterField = null;
		int type = 0;

		if(selection instanceof FilterField)
		{
			filterField = (FilterField)selection;
			type = filterField.getUIType();
		}

		switch (type)
		{
			case 0 :
			case 1 :
			{
				valueComponent = new JTextField();
				break;
			}
			case 2 :
			{
				valueComponent = new DatePicker();
				break;
			}
			case 3 :
			{
				valueComponent = new TimeSpinner(TimeSpinner.ZEROS_HOUR_ONE_MINUTE);
				break;
			}
			case 4 :
			{
				valueComponent = new TimestampPanel();
				break;
			}
			case 5 :
			{
				JComboBox cb = new JComboBox();
				// Type 5 relies on the field being a FilterFieldList; any other class fails this
				// cast.
				FilterFieldList list = (FilterFieldList) filterField;
				String[] stuff = list.getDisplayableItems();
				for (int i = 0; i < stuff.length; i++) {
            cb.addItem(stuff[i]);
        }

				valueComponent = cb;

				break;
			}
			case 6:
			{
			  // A FilterField_ByteSize supplies its unit of measure to the editor; any other field
			  // gets the editor's default.
			  if(selection instanceof FilterField_ByteSize)
			  {
			    FilterField_ByteSize byteSizeField = (FilterField_ByteSize)selection;
			    valueComponent = new ByteSizeComponent(byteSizeField.getUOM());
			  }
			  else
			  {
			    valueComponent = new ByteSizeComponent();
			  }
			  break;
			}
			default :
			{
				throw new IllegalArgumentException(type +
						" is not a valid value for the uiType.");
			}
		}

		valueComponent.setMinimumSize(new Dimension(180, 23));

		// Null only on the first call from jbInit.
		if (loser != null)
		{
			remove(loser);
		}

		// Same cell and weights as in addSelectionComponents, so the swapped editor takes the old
		// one's place.
		this.add(valueComponent, new GridBagConstraints(2, 0, 1, 1, 0.3, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));

		this.setPreferredSize(new Dimension(590, 23));
		this.revalidate();
	}

	/**
	 * Restores the three-control layout after a protected label. Removing the value editor first
	 * and adding it again keeps the field, operator and value controls in that order.
	 */
	private void addSelectionComponents()
	{
		this.remove(protectedLabel);
		this.remove(valueComponent);
		this.add(filterComboBox, new GridBagConstraints(0, 0, 1, 1, 0.3, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
		this.add(operatorsComboBox, new GridBagConstraints(1, 0, 1, 1, 0.3, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
		this.add(valueComponent, new GridBagConstraints(2, 0, 1, 1, 0.3, 0.0
				,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
		this.revalidate();
	}

	/**
	 * For ordinary criteria the field is found by name. Selecting it fires the combo's action
	 * listener, so filterChanged has already rebuilt the value editor and operator list before the
	 * operator and value are set.
	 */
	public void setData(FilterCriteria criteria)
	{
		if (criteria.getProtectedCriteria() == false) {
            int i;
            protectedCriteria = null;

            String criteriaName = criteria.getFieldName();
            boolean foundMatch = false;

            for (i = 0; i < filterFields.length; i++) {
                if (filterFields[i].doesFieldNameMatch(criteriaName)) {
                    filterComboBox.setSelectedIndex(i + 1);
                    foundMatch = true;
                    break;
                }
            }

            // A name that matches no field throws RuntimeException.
            if (foundMatch == false) {
                throw new RuntimeException("Field named " + criteriaName + " is not defined.");
            }

            int op = criteria.getOperator();
            // The operator is matched by number; if none matches, the operator selection is left
            // as it is.
            for (i = 0; i < operatorsComboBox.getItemCount(); i++) {
                if (((OperatorItem) operatorsComboBox.getItemAt(i)).number == op) {
                    operatorsComboBox.setSelectedIndex(i);
                    break;
                }
            }

            // The value's class is taken to match the field's UI type, for example a Date for type
            // 2 and a String for types 0 and 1.
            FilterField filterField = (FilterField) filterComboBox.getSelectedItem();
            Serializable value = filterField.getValueFromCriteria(criteria);

            // There is no default branch, so any other UI type leaves the editor as built.
            switch (filterField.getUIType()) {
                case 0:
                case 1: {
                    ((JTextField) valueComponent).setText((String) value);
                    break;
                }
                case 2: {
                    ((DatePicker) valueComponent).setSelectedDate((Date) value);
                    break;
                }
                case 3: {
                    ((TimeSpinner) valueComponent).setTime((Date) value);
                    break;
                }
                case 4: {
                    ((TimestampPanel) valueComponent).setTimestamp((Date) value);
                    break;
                }
                case 5: {
                    JComboBox cb = (JComboBox) valueComponent;
                    cb.setSelectedItem(value);
                    break;
                }
                case 6: {
                    ByteSizeComponent bsc = (ByteSizeComponent) valueComponent;
                    if (filterField instanceof FilterField_ByteSize) {
                        FilterField_ByteSize byteSizeField = (FilterField_ByteSize) filterField;
                        bsc.setValue((String) value, byteSizeField.getUOM());
                    } else {
                        // A type 6 field that is not a FilterField_ByteSize throws here, because
                        // no unit of measure is available.
                        throw new IllegalArgumentException("Error setting filter value.");
                    }
                    break;
                }
            }
        } else
		{
			// The criteria is kept whole and returned as-is by getData; the editing controls keep
			// their state and come back through clearData.
			protectedCriteria = criteria;

			protectedLabel.setText(rbh.getMsg("protected_criteria", criteria.getProtectedText()));

			protectedLabel.setIcon(HSImages.getImage("com/elratia/common/client/"+
														 "images/warning_16.png"));
			// Borrowing the combo's border lines the label up with the controls it replaces.
			protectedLabel.setBorder(filterComboBox.getBorder());

			this.remove(filterComboBox);
			this.remove(operatorsComboBox);
			this.remove(valueComponent);
			// A gridwidth of 3 lets the label span the field, operator and value columns.
			this.add(protectedLabel, new GridBagConstraints(0, 0, 3, 1, 0.3, 0.0
    		 	,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 4, 4, 4), 0, 0));
		}
	}

	/**
	 * Undoes protected mode if needed, selects the blank entry and clears the operator.
	 * filterChanged then empties the operators and leaves a fresh, disabled text field.
	 */
	public void clearData()
	{
		if (protectedCriteria != null)
		{
			protectedCriteria = null;
			addSelectionComponents();
		}
		filterComboBox.setSelectedIndex(0);

		// Guards setSelectedItem(null) so it runs only when the combo has items.
		if (operatorsComboBox.getItemCount() > 0)
		{
			operatorsComboBox.setSelectedItem(null);
		}

		filterChanged();
	}

	public boolean hasData()
	{
		// Index 0 is the blank entry, which means no filter.
		return filterComboBox.getSelectedIndex() > 0 || protectedCriteria != null;
	}

	/**
	 * Returns the protected criteria if there is one, null for a blank row, and otherwise reads
	 * the editor according to the UI type. The field then validates the operator and value pair;
	 * an invalid pair yields null. A zero time in a time or timestamp editor throws
	 * IllegalArgumentException out of this method, while an unparsable date or time becomes a null
	 * value passed to valid.
	 */
	public FilterCriteria getData()
	{
		if (protectedCriteria != null)
		{
			return protectedCriteria;
		}

		Object field = filterComboBox.getSelectedItem();

		if (hasData()==false)
		{
			return null;
		}

		FilterCriteria criteria;
		FilterField filterField = (FilterField)field;

		OperatorItem oi = (OperatorItem)operatorsComboBox.getSelectedItem();
		int op = oi.number;

		Serializable value = null;

		switch (filterField.getUIType())
    {
      case 1:
      case 0:
      {
      	String str = ((JTextField)valueComponent).getText();

        // Case 1 upper-cases and case 2 lower-cases; trimming follows, so " abc " with case 1
        // becomes "ABC".
        if (filterField.getStringCase() == 1)
        {
          str = str.toUpperCase();
        }
        else if (filterField.getStringCase() == 2)
        {
          str = str.toLowerCase();
        }

        value = str.trim();

        break;
      }
      case 2:
      {
        Date date;

        try
        {
          DatePicker datePicker = (DatePicker)valueComponent;

        	date = datePicker.getSelectedDate();
        }
        catch (java.text.ParseException err)
        {
          date = null;
        }

        value = date;

        break;
      }
      case 3:
      {
        Date date = null;

      	try
				{
				  TimeSpinner timeSpinner = (TimeSpinner)valueComponent;

				  // Ensure the time is not zero time.
				  if (timeSpinner.isZeroTime())
				  {
				  	// Unlike a ParseException, this exception is not caught and reaches getData's
				  	// caller with a localized message.
				  	throw new IllegalArgumentException(rbh.getMsg("zero_time"));
				  }

          date = timeSpinner.getTime();
				}
        catch (java.text.ParseException err)
				{
				  date = null;
				}

        value = date;

        break;
      }
      case 4 :
      {
      	TimestampPanel timestampPanel = (TimestampPanel)valueComponent;

      	Date timestamp = timestampPanel.getTimestamp();
      	// The timestamp's milliseconds are wrapped in a StaticDate.
      	value = new StaticDate(timestamp.getTime());

        break;
      }
      case 5 :
      {
      	JComboBox cb = (JComboBox) valueComponent;
        // The items are the Strings added from getDisplayableItems, hence the cast.
        value = (Serializable) cb.getSelectedItem();
      	break;
      }
			case 6:
			{
				ByteSizeComponent byteSize = (ByteSizeComponent)valueComponent;
				value = byteSize.getValue();
				break;
			}
    }

		if (filterField.valid(op, value))
    {
      // Only a value that passes valid is massaged by the field and then turned into a criteria.
      value = (Serializable)filterField.getMassagedValue(value);
      criteria = filterField.getFilterCriteria(op, value);
    }
    else
    {
      criteria = null;
    }

		return criteria;
	}



	/**
	 * Pairs an operator number with its localized text, looked up under "operator_" plus the
	 * number; toString gives the text the combo shows. For example, "3" gives number 3 and key
	 * "operator_3".
	 */
	class OperatorItem
	{
		int number;
		String text;

		OperatorItem(int i)
		{

			number = i;
			text = rbh.getText("operator_" + i);
		}

		OperatorItem(String str)
		{
			// A non-numeric string throws NumberFormatException.
			number = Integer.parseInt(str);
			text = rbh.getText("operator_" + str);
		}

		public String toString()
		{
			return text;
		}
	}

	/**
	 * Puts a date picker and a time spinner side by side; the spinner takes any extra width
	 * because of its weightx of 1.0.
	 */
	private static class TimestampPanel extends JPanel
	{
		DatePicker date = new DatePicker();
		TimeSpinner time = new TimeSpinner(TimeSpinner.ZEROS_HOUR_ONE_MINUTE);

		public TimestampPanel()
		{
			this.setLayout(new GridBagLayout());
			this.add(date, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
              GridBagConstraints.WEST, GridBagConstraints.BOTH,
              new Insets(0, 1, 0, 2), 0, 0));
			this.add(time, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
						          GridBagConstraints.WEST, GridBagConstraints.BOTH,
						          new Insets(0, 2, 1, 1), 0, 1));

		}

		/**
		 * The same Date feeds both editors, and each one takes its own part.
		 */
		public void setTimestamp(Date timestamp)
		{
			date.setSelectedDate(timestamp);
			time.setTime(timestamp);
		}

		/**
		 * Rejects a zero time, and turns a ParseException into an IllegalArgumentException
		 * carrying its localized message, so callers handle a single exception type.
		 */
		public Date getTimestamp()
		{
			Date timestamp;

			try
			{
				if (time.isZeroTime())
				{
					throw new IllegalArgumentException(rbh.getMsg("zero_time"));
				}

				timestamp = combineDateAndTime(date.getSelectedDate(), time.getTime());
			}
			catch (ParseException e)
			{
				throw new IllegalArgumentException(e.getLocalizedMessage());
			}

			return timestamp;
		}
	}

	/**
	 * Starts from the time's calendar and overwrites only year, month and day from the date,
	 * keeping hours, minutes, seconds and milliseconds. A date on day D at 09:00 and a time of
	 * 14:30 give day D at 14:30. Both calendars use the default time zone.
	 */
	private static Date combineDateAndTime(Date date, Date time)
	{
		if (date == null) {
            throw new IllegalArgumentException(rbh.getMsg("date_error"));
        }

		if (time == null) {
            throw new IllegalArgumentException(rbh.getMsg("time_error"));
        }

		java.util.Calendar timeCal = java.util.Calendar.getInstance();
		java.util.Calendar dateCal = java.util.Calendar.getInstance();

		timeCal.setTime(time);
		dateCal.setTime(date);

		timeCal.set(dateCal.get(java.util.Calendar.YEAR), dateCal.get(java.util.Calendar.MONTH),
					dateCal.get(java.util.Calendar.DATE));

		return timeCal.getTime();
	}

	private void filterChanged()
	{
		int fieldNum = filterComboBox.getSelectedIndex();

		// Re-setup the value component.
		setupOrSwapValueComponent();

		if (fieldNum == 0)
		{
			// They selected no filter so remove all operators.
			operatorsComboBox.removeAllItems();
		}

		boolean showControls;
		if (fieldNum != 0)
		{
			showControls = true;
		}
		else
		{
			showControls = false;
		}

		operatorsComboBox.setEnabled(showControls);
		valueComponent.setEnabled(showControls);

		// The previous field's operators are dropped, and each operator string is wrapped in an
		// OperatorItem.
		if (showControls == true)
		{
			FilterField filterField = (FilterField)filterComboBox.getSelectedItem();

			operatorsComboBox.removeAllItems();

			String[] ops = filterField.getOperatorArray();

			for (int i = 0; i < ops.length; i++)
			{
				operatorsComboBox.addItem(new OperatorItem(ops[i]));
			}
		}
	}

	public void setRemoveButtonEnabled(boolean enabled)
	{
		removeButton.setEnabled(enabled);
	}

	/**
	 * Removing the row is left to the dialog, which receives this row.
	 */
	private void removeButton_actionPerformed()
	{
		editFilterDialog.removeRow(this);
	}
	
	private void addButton_actionPerformed()
	{
		// The dialog inserts the new row below this one.
		editFilterDialog.addRowBelow(this);
	}

	protected int getRowNumber()
	{
		return rowNumber;
	}

	protected void setRowNumber(int rowNumber)
	{
		// Set by the dialog as rows are added or removed.
		this.rowNumber = rowNumber;
	}

	public boolean setFocusInWindow()
	{
		// Returns false when focus surely cannot move to the field combo.
		return filterComboBox.requestFocusInWindow();
	}
}

package com.elratia.common.client.components.date.datepicker;

import com.elratia.common.client.components.RestrictedInputTextField;
import com.elratia.common.client.components.date.common.DateFormatter;
import com.elratia.common.client.components.date.common.DateUtil;
import com.elratia.common.client.components.timespinner.TimeSpinner;
import com.elratia.common.client.images.HSImages;
import com.elratia.common.core.util.DateTranslator;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A panel with a date text field and a button that shows a calendar popup.
 * 
 * getSelectedDate() will 'parse' the text entered into the text field.
 * 
 */
public class DatePicker extends JPanel implements ItemSelectable {
	
	static private ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(DatePicker.class.getName());
	
	private JButton calendarButton;
	private RestrictedInputTextField textField;
	private DatePickerPopupMenu datePickerPopupMenu;
	private OneMonthCalendar calendarModel;
	
	/**
	 * The minimum date that may be selected on this DatePicker.  This date is set in the constructor.
	 */
	static private Date MIN_DATE;
	
	private List<ItemListener> itemListeners = new ArrayList<ItemListener>();
	
	/**
	 * this variable helps us keep track if we are editing a new date string or not.
	 */
	private String validatedDate;
	
	/**
	 * this boolean helps us keep track if the date has been changed from the calendar.
	 * The difference between validated date and this variable is that this variable keeps track
	 * whether we may have changed the date while our validatedDate does not care about changing dates,
	 * it only cares about setting characters in the string pattern we expect the datepicker to follow, it is not state that we need
	 * to remember.
	 * we need to remember the state of the date, to know if the dateHasChanged from the last one we validate.
	 */
	private boolean dateHasChanged;
	
	private String formattingCharacters; 
	
	/**
	 * If in GMT mode, the DatePicker's conversion methods will use GMT times instead of
	 * zone local times.  Date models, however, will remain in zone local time.
	 */
	private boolean gmtMode;
	
    /**
     * Create a DatePicker with an empty text input.
     */
    public DatePicker() {
        this("", false);
    }
    
    /**
     * Create a DatePicker with an empty text input.
     * 
     * @param gmtMode boolean
     */
    public DatePicker(boolean gmtMode) {
        this("", gmtMode);
    }

	/**
	 * Create a DatePicker with the text input initialized to the text passed in.
	 * @param text String
	 */
	public DatePicker(String text) {
		this(text, false);
	}
    
    /**
     * Create a DatePicker with the text input initialized to the text passed in.
     *
     * @param text String
     * @param gmtMode boolean
     */
    public DatePicker(String text, boolean gmtMode) {
        this.gmtMode = gmtMode;
	    setAlignmentX(Component.LEFT_ALIGNMENT);
	
		DatePickerModel model = new DatePickerModel();
		model.addPropertyChangeListener(new DatePickerPropertyChangeListener());
        if( gmtMode ) {
            // MIN_DATE is static, so each new DatePicker overwrites it for every picker; mixing
            // GMT and local pickers leaves all of them with the last one's minimum.
            DatePicker.MIN_DATE = DateUtil.getDateGMT(2000, 1, 1);
	        calendarModel = new OneMonthCalendar(model, true);
        }
        else {
            DatePicker.MIN_DATE = DateUtil.getDate(2000, 1, 1);
		    calendarModel = new OneMonthCalendar(model);
        }
		
		textField = createTextField(text);
		calendarButton = new JButton(HSImages.getImage("com/elratia/common/client/images/calendar_down_16.png"));
		calendarButton.setFocusable(false);
        calendarButton.setPreferredSize(new Dimension(20, 20));
		calendarButton.addMouseListener(new DatePickerMouseListener());
		calendarButton.addKeyListener(new DatePickerButtonKeyListener());
		
		datePickerPopupMenu = new DatePickerPopupMenu(calendarModel, gmtMode);
		datePickerPopupMenu.addPopupMenuListener(new DatePickerPopupMenuListener());
		
        setBorder(UIManager.getBorder("TextField.border"));
        setLayout(new BorderLayout());
        add(textField);
        add(calendarButton, BorderLayout.EAST);
	}
	
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		textField.setEnabled(enabled);
		calendarButton.setEnabled(enabled);
		datePickerPopupMenu.setEnabled(enabled);
		
		// Re-adds the popup listener only when none is present, so repeated enable calls never
		// stack listeners and open the popup twice.
		if (enabled) {
			//Add the DatePickerMouseListener back if there is none.
			boolean mouseListenerFound = false;
			
			MouseListener[] mouseListeners = calendarButton.getMouseListeners();
			
			for (int i = 0; i < mouseListeners.length; i++) {
				if (mouseListeners[i] instanceof DatePickerMouseListener) {
					mouseListenerFound = true;
					break;
				}
			}
			if (!mouseListenerFound) {
				calendarButton.addMouseListener(new DatePickerMouseListener());
			}
		}
		else {
			//Remove the DatePickerMouseListener.  Otherwise the popupMenu will still appear if the calendarButton is still active.
			MouseListener[] mouseListeners = calendarButton.getMouseListeners();
			
			// Removes only the first DatePickerMouseListener found, which is enough because the
			// enable branch never adds a second.
			for (int i = 0; i < mouseListeners.length; i++) {
				if (mouseListeners[i] instanceof DatePickerMouseListener) {
					calendarButton.removeMouseListener(mouseListeners[i]);
					break;
				}
			}
		}
	}
	
	/**
	 * Set the selected date to the date given in the parameter.
	 * @param date Date
	 */
	public void setSelectedDate(Date date) {
		calendarModel.setSelectedDate(date);
	}
	
	
	/**
	 * Get the selected date.  The string entered in the text field will be 'parsed'
	 * and a date will be returned.
	 * @return Date
	 * @throws ParseException thrown if the DateFormatter cannot parse the current text in 
	 * the text field.  This method will declare a parse error if the date in the text
	 * field is outside of the valid range for the date picker.
	 */
	public Date getSelectedDate() throws ParseException {
		String text = null;
		Date parsedDate = null;
		try {
			text = textField.getText();
			// Empty or null text is a valid "no date" result, not a parse error.
			if (text == null || text.equals("")) {
			    return null;
			}
			
            if( gmtMode ) {
                parsedDate = DateFormatter.parseStringGMT(text); 
            }
            else {
			    parsedDate = DateFormatter.parseString(text);
            }
			if (!checkRange(parsedDate)) {
                if( gmtMode ) {
                    throw new ParseException(rbh.getMsg("invalidDateRange",
						    DateFormatter.formatShortGMT(parsedDate),
						    DateFormatter.getFullDateStringGMT(MIN_DATE),
						    DateFormatter.getFullDateStringGMT(calendarModel.getMaxDate())), -1);
                }
                // Offset -1 marks a range error so the catch below passes its message through
                // without prefixing the typed text.
                throw new ParseException(rbh.getMsg("invalidDateRange",
                        DateFormatter.formatShort(parsedDate),
						DateFormatter.getFullDateString(MIN_DATE), 
						DateFormatter.getFullDateString(calendarModel.getMaxDate())), -1);
			}
			return parsedDate;
		} 
		catch (ParseException pe) {
			String errorMessage = ""; //NOSONAR - assigned for clarity 
			// A real parse error has a non-negative offset and gets the typed text quoted in
			// front, e.g. "13/45/05" plus the formatter's message.
			if (pe.getErrorOffset() == -1) {
				errorMessage = pe.getMessage();
			}
			else {
				errorMessage = "\"" + text + "\"" + pe.getMessage(); 
			}
			
			throw new ParseException(errorMessage, pe.getErrorOffset());
		}
	}
	
	
	// ----------------------------------------- PRIVATE METHODS

	/**
	 * Create a TextField for the date picker with a date string initialized with the <code>text</code>
	 * string passed in (e.g., 6/29/05).
	 * @param text the date string
	 * @return RestrictedInputTextField - the input text field with initialized date string
	 */
	private RestrictedInputTextField createTextField(String text) {
		RestrictedInputTextField textField = new RestrictedInputTextField();
		
		textField.setText(text);
        textField.setPreferredSize(new Dimension(50, 22));
		textField.setBorder(BorderFactory.createEmptyBorder());
		textField.addKeyListener(new DatePickerKeyListener());
		textField.addFocusListener(new DatePickerFocusListener());
        textField.setCaretPosition(0);
		
		//restrict the chars allowed in the text.
		
		String today = DateTranslator.formatShortDate(new Date());
		
		// The separators are taken from today's short date in the current locale, e.g. "6/29/05"
		// gives "//" and "29.06.05" gives "..".
		formattingCharacters = today.replaceAll("[0-9]", "");
		textField.setValidCharacters("0123456789");
		textField.setFormattingCharacters(formattingCharacters);
		// Six digits is the longest input parseDate expands, as in mmddyy.
		textField.setMaxTextLength(6, false);
		
		return textField;
	}
	
	/**
	 * Check if the <code>targetDate</code> is within the range (MIN_DATE , maxDate) set for the DatePicker.
	 * @param targetDate Date - the date to check
	 * @return true is returned if targetDate is within the range of (MIN_DATE, maxDate).
	 */
	private boolean checkRange(Date targetDate){
		// A null date counts as in range; callers treat null as "no date" rather than an error.
		if (targetDate == null) {
			return true;
		}
	    // Both ends are inclusive: only dates strictly before MIN_DATE or strictly after the max
	    // date fail.
	    if ((MIN_DATE != null && targetDate.before(MIN_DATE)) ||
	    		(calendarModel.getMaxDate() != null && targetDate.after(calendarModel.getMaxDate()))) {
	    	return false;
	    }
	    return true;
	}

	/**
	 * This method will return a date that is between or equal to MIN_DATE and the calendarModel.maxDate.
	 * 
	 * A null date parameter will make this method assume that we want today's date within the range set,
	 * it will return a date between the maxDate and MIN_DATE range that is closest to today's date.
	 * 
	 * @param checkRangeDate Date
	 * @return Date the date closest to the checkRangeDate parameter, within the range of the datePicker.
	 */
	private Date getWithinRangeDate(Date checkRangeDate) {
	    Date withinRangeDate = checkRangeDate;
	    if (withinRangeDate == null) {
	    	if (gmtMode) {
	    		withinRangeDate = DateUtil.getTodaysDateGMT();
	    	}
	    	else {
	    		withinRangeDate = DateUtil.getTodaysDate();
	    	}
	    }
	    /* Verify the new date is between the MIN_DATE and maxDate */
	    if (calendarModel.getMaxDate() != null && withinRangeDate.after(calendarModel.getMaxDate())) {
	    	withinRangeDate = calendarModel.getMaxDate();
	    }
	    else if (MIN_DATE != null && withinRangeDate.before(MIN_DATE)) {
	    	withinRangeDate = MIN_DATE;
	    }
	    
	    return withinRangeDate;
	}

	/** Set maximum date supported */
	public void setMaxDate(Date maxDate) {
		// Only rejects a max before MIN_DATE; a null max removes the upper bound.
		if (MIN_DATE != null && maxDate != null && maxDate.before(MIN_DATE)) {
            if( gmtMode ) {
                throw new IllegalArgumentException(rbh.getMsg("MaxDateBeforeMinDate",
					DateFormatter.formatShortGMT(maxDate),
					DateFormatter.getFullDateStringGMT(MIN_DATE)));
            }
		    throw new IllegalArgumentException(rbh.getMsg("MaxDateBeforeMinDate",
					DateFormatter.formatShort(maxDate),
					DateFormatter.getFullDateString(MIN_DATE)));
		}
		calendarModel.setMaxDate(maxDate);
	}
	
	/**
	 * show the popup menu, relative to the calendarButton.
	 */
	private void showPopup() {
		// A negative x right-aligns the popup with the button's right edge, so a popup wider than
		// the button extends left.
		int x = calendarButton.getWidth() - (int)datePickerPopupMenu.getPreferredSize().getWidth();
		int y = calendarButton.getY() + calendarButton.getHeight(); 
		datePickerPopupMenu.show(calendarButton, x, y);
		datePickerPopupMenu.requestFocus();
	}
	
	/**
	 * @return String the dateFormatting Symbol, e.g., either "/" or ".", etc. is given the index.
	 */
	private String getFormattingSymbol(int index){
		// Returns "" when the locale pattern has fewer separators than asked for, so the digits
		// are then left unseparated.
		try {
			return new String(formattingCharacters.toCharArray(), index, 1);
		}
		catch (StringIndexOutOfBoundsException e) {
			return "";
		}
	}
	
	private Date parseDate(String typedText) throws ParseException {
		String parseString = typedText;
		
		//we check if the date is in an appropriate format, if it is not we edit it to make it match
		//we are ambiguous, in the sense that we allow dates without the projected formattingSymbol and still allow it to be parsed
		//depending on its format.  If it looks like a mm/dd/yy, it will be parsed so.
		if (typedText.matches("[0-9][0-9][0-9]") || typedText.matches("[0-9][0-9][0-9][0-9]")){
			StringBuffer stringBuffer = new StringBuffer(typedText);
			stringBuffer.insert(1, getFormattingSymbol(0));
			stringBuffer.insert(3, getFormattingSymbol(1));
			parseString = stringBuffer.toString();
		}
		else if (typedText.matches("[0-9][0-9][0-9][0-9][0-9]")){
			StringBuffer stringBuffer = new StringBuffer(typedText);
			stringBuffer.insert(1, getFormattingSymbol(0));
			stringBuffer.insert(4, getFormattingSymbol(1));
			parseString = stringBuffer.toString();
		}
		else if (typedText.matches("[0-9][0-9][0-9][0-9][0-9][0-9]")){
			StringBuffer stringBuffer = new StringBuffer(typedText);
			stringBuffer.insert(2, getFormattingSymbol(0));
			stringBuffer.insert(5, getFormattingSymbol(1));
			parseString = stringBuffer.toString();
		}
		
        if( gmtMode ) {
            return DateFormatter.parseStringGMT(parseString);
        }
		return DateFormatter.parseString(parseString);
	}
	
	/**
	 * parse the text inserted in the DatePicker.  In case we get a full date in string format (MM/dd/yy),
	 * we close the popupMenu, if available and put the text inserted in the DatePicker textfield in the calendar
	 * Month used.
	 */
	private void validateDate(){
		try {
			String newDate = textField.getText();
			
			// The reference check short-circuits so equals is only reached when both are the same
			// object, which also guards a null validatedDate.
			if (validatedDate != newDate || !validatedDate.equals(newDate)) {
				dateHasChanged = true;
			}
			
			validatedDate = newDate;
			Date parsedDate = parseDate(newDate);
			
	    	// An out-of-range date keeps the typed text and only tells listeners with a DESELECTED
	    	// event carrying that date.
	    	if (parsedDate == null) {
	    		calendarModel.setSelectedDate(null);
	    	}
			else if (!checkRange(parsedDate)) {
				for (ItemListener itemListener : itemListeners) {
					ItemEvent itemEvent = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, parsedDate, ItemEvent.DESELECTED);
					itemListener.itemStateChanged(itemEvent);
				}				
			}
			else {
                // A valid date is rewritten in the canonical short format and stored as
                // validatedDate, so the next focus loss does not validate it again.
                if (gmtMode) {
                    validatedDate = DateFormatter.formatShortGMT(parsedDate);
                }
                else {
                	validatedDate = DateFormatter.formatShort(parsedDate);
                }
                
				textField.setText(validatedDate);
				textField.setBackground(UIManager.getColor("TextField.background"));			
				calendarModel.setSelectedDate(parsedDate);
			}
		}
		catch (ParseException e) {
			// On a parse failure listeners get DESELECTED with a null item; the text field is left
			// as typed.
			for (ItemListener itemListener : itemListeners) {
				ItemEvent itemEvent = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, null, ItemEvent.DESELECTED);
				itemListener.itemStateChanged(itemEvent);
			}
		}
	}
	
	/**
	 * ItemSelectable method.
	 */
	public void addItemListener(ItemListener l) {
		itemListeners.add(l);
	}
	
	/**
	 * ItemSelectable method.
	 */
	public void removeItemListener(ItemListener l) {
		itemListeners.remove(l);
	}
	
	/**
	 * ItemSelectable method.
	 */
	public Object[] getSelectedObjects() {
		try {
			return new Object[] { getSelectedDate() };
		}
		catch (ParseException e) {
			// Returns null rather than an array holding null when the text does not parse.
			return null;
		}
	}
	

	/**
	 * accesor method for calendarModel.showYear
	 * @param showYear
	 */
	public void setShowYear(boolean showYear) {
		calendarModel.setShowYear(showYear);
	}

	/**
	 * accesor method for calendarModel.showYear
	 * @return boolean
	 */
	public boolean getShowYear() {
		return calendarModel.getShowYear();
	}

	/**
	 * accessor method for the datepicker popup menu show grid
	 * @param showGrid boolean
	 */
	public void setShowGrid(boolean showGrid){
		datePickerPopupMenu.setShowGrid(showGrid);
	}
	
	public boolean getShowGrid(){
		return datePickerPopupMenu.getShowGrid();
	}
	
	/**
	 * Gets the date from the getSelectedDate method and sets the time from
	 * the spinner time. 
	 *
	 * @param spinner TimeSpinner
	 * @return Date
	 * @throws ParseException
	 */
	public Date getDateAndTime(TimeSpinner spinner) throws ParseException {
	   return spinner.getTime(getSelectedDate());
	}
	
    /**
     * Both labels must already be translated; they are placed into the error messages as they are.
     */
    public Date getDateAndTimeNotNull(String dateLabel, // must be translated
            TimeSpinner spinner, String timeLabel) // must be translated
                throws ParseException {
    	
        Date date = null;
        
        try
        {
        	date = getSelectedDate();
        }
        catch (ParseException e)
        {
            ParseException parseEx = new ParseException( rbh
                          .getMsg("invalid_value", dateLabel),
                    0);
            parseEx.initCause(e);
			throw parseEx;        	
        }
        
        if( date == null ) {
            throw new ParseException(rbh
                    .getMsg("no_date",
                            dateLabel),
                    0);
        }

        Date time = null;
        try { time = spinner.getTime(); }
        catch( ParseException e ) {
            ParseException parseEx = new ParseException( rbh
                    .getMsg( "invalid_value",
                            timeLabel ),
                    0);
            parseEx.initCause( e );
            throw parseEx;
        }

        if( time == null ) {
            throw new ParseException(
                    rbh.getMsg(
                            "invalid_value",
                            timeLabel),
                    0);
        }
        // The date is read again and combined with the spinner time; the earlier checks only
        // validate each part separately.
        time = spinner.getTime( getSelectedDate() );
        if( time == null ) {
            throw new ParseException(
                    rbh.getText(
                            "date_time_missing"),
                    0);
        }

        return time;
    }

    // ------------------------------------ INNER CLASS
	
	private class DatePickerPropertyChangeListener implements PropertyChangeListener {
		/**
		 * Remembers the last date announced so unchanged dates are not re-announced unless
		 * dateHasChanged is set.
		 */
		private Date evtDate = null;
		
        public DatePickerPropertyChangeListener() {
		}
        
		public void propertyChange(PropertyChangeEvent e) {
			Date newDate = (Date)e.getNewValue();
			// A model change closes the popup, so picking a day both selects and dismisses it.
			if (datePickerPopupMenu != null) {
				datePickerPopupMenu.setVisible(false);
			}
			
			if (newDate == null) {
				textField.setText("");
			}
			else {
                if( gmtMode ) {
                    textField.setText(DateFormatter.formatShortGMT(newDate));
                }
                else {
				    textField.setText(DateFormatter.formatShort(newDate));
                }
			}
			// Disabled pickers update their text but send no SELECTED events.
			if (isEnabled() && (evtDate == null || newDate == null || !evtDate.equals(newDate) || dateHasChanged)) {
				evtDate = newDate;
				Iterator iter = itemListeners.iterator();
				
				while(iter.hasNext()) {
					ItemListener l = (ItemListener)iter.next();
					ItemEvent dateEvt = new ItemEvent(DatePicker.this, ItemEvent.ITEM_STATE_CHANGED, e.getNewValue(), ItemEvent.SELECTED);
					l.itemStateChanged(dateEvt);
				}
			}
		}
	}
	
	//when the comboButton is pressed, we put the focus on the textField and call up the popup menu.
	private class DatePickerMouseListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			textField.requestFocus();
			showPopup();
		}
	}
	
	/**
	 * if the down key is pressed we show the popup calendar, just like with every combo box,
	 * if enter is pressed, we validate the date.
	 */
	private class DatePickerKeyListener extends KeyAdapter{
		public void keyReleased(KeyEvent e){
			if (e.getKeyCode() == KeyEvent.VK_DOWN) {
				showPopup();
			}
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				validateDate();
			}
		}
	}
	
	private class DatePickerFocusListener implements FocusListener{
		/**
		 * Validates only when the text differs from what was last validated, avoiding duplicate
		 * events on each focus change.
		 */
		public void focusLost(FocusEvent event) {
			if (validatedDate == null || !validatedDate.equals(textField.getText())) {
			    validateDate();
			}
		}
		
		public void focusGained(FocusEvent event) {
			textField.setCaretPosition(0);
		}
	}
	
	private class DatePickerPopupMenuListener implements PopupMenuListener {
		/** {@inheritDoc} */
		public void popupMenuCanceled(PopupMenuEvent e) {
			calendarButton.setIcon(HSImages.getImage("com/elratia/common/client/images/calendar_down_16.png"));
		}

		/** {@inheritDoc} */
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			calendarButton.setIcon(HSImages.getImage("com/elratia/common/client/images/calendar_down_16.png"));
			
			if (gmtMode) {
				// Closing the popup always writes a date, clamped into range, and today when
				// nothing was selected, so an empty field gets filled.
				textField.setText(DateFormatter.formatShortGMT(getWithinRangeDate(calendarModel.getSelectedDate())));
			}
			else {
				textField.setText(DateFormatter.formatShort(getWithinRangeDate(calendarModel.getSelectedDate())));
			}
		}

		/** {@inheritDoc} */
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			calendarButton.setIcon(HSImages.getImage("com/elratia/common/client/images/calendar_up_16.png"));
			
			try {
				Date textFieldDate = null;
				if (gmtMode) {
					textFieldDate = DateFormatter.parseStringGMT(textField.getText());
				}
				else {
					textFieldDate = DateFormatter.parseString(textField.getText());
				}
				
				calendarModel.setSelectedDate(getWithinRangeDate(textFieldDate));
				textField.setBackground(UIManager.getColor("TextField.background"));
			}
			catch (ParseException pe) {
				if (gmtMode) {
					calendarModel.setSelectedDate(getWithinRangeDate(DateUtil.getTodaysDateGMT()));
				}
				else {
					calendarModel.setSelectedDate(getWithinRangeDate(DateUtil.getTodaysDate()));
				}
				textField.setBackground(UIManager.getColor("TextField.background"));
			}
		}
	}
	
	private class DatePickerButtonKeyListener extends KeyAdapter{
		public void keyReleased(KeyEvent e){
			if (e.getKeyCode() == KeyEvent.VK_ENTER) {
				showPopup();
			}
		}
	}

	@Override
	public boolean requestFocusInWindow() {
		return textField.requestFocusInWindow();
	}
	
}

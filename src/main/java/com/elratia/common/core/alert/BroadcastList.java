/*
 * Models a named broadcast list: an ordered, editable sequence of BroadcastListEntry objects plus
 * list-level response settings. Entries live in an ArrayList capped at 999 by checkMaxActive, and
 * insert, remove and swap all work by index. A swap resets the sequence numbers of both moved
 * entries to 0. Each setter checks for null, length or bounds before storing. The repeat-limit and
 * minutes setters also check against the current response-required code, so the code must be set
 * before them. The name is locked once the list is persistent, and resetForCopy clears it through
 * the superclass to prepare a non-persistent copy.
 */
package com.elratia.common.core.alert;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.PlatformSpecificNameValidator;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLSerializable;

import java.util.ArrayList;

public class BroadcastList extends AbstractBusinessObject implements XMLSerializable
{
    /**
     * Static initialisers run in textual order, so this handler is ready before the three *_STRING
     * constants below read their texts from it.
     */
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(BroadcastList.class.getName());


	private static final long serialVersionUID = -4641025381111222905L;
	
	/**
	 * Checked before each add, so the list holds at most 999 active entries and a 1000th add
	 * throws IllegalStateException.
	 */
	public static final int MAX_NUMBER_ENTRIES = 999;
    public static final int MAX_LENGTH_DESCRIPTION = 35;
    public static final int MAX_LENGTH_NAME = 10;
    public static final int MAX_LENGTH_DEVICE_NAME = 10;
    public static final int MAX_LENGTH_CALENDAR_NAME = 10;
    public static final int MAX_LENGTH_DEPARTMENT_NAME = 20;
    public static final int MINUTES_BETWEEN_REPEAT_MIN = 0;
	public static final int MINUTES_BETWEEN_REPEAT_MAX = 99;
	public static final int RESPONSE_REQUIRED_REPEAT_LIMIT_MIN = 0;
    public static final int RESPONSE_REQUIRED_REPEAT_LIMIT_MAX = 9;
    
    public static final int DEFAULT_RESPONSE_REQUIRED_REPEAT_LIMIT = 3;
    public static final int DEFAULT_MINUTES_BETWEEN = 5;
    
    /**
     * While this static flag stays false, setName refuses to change the name of any persistent
     * list.
     */
    private static boolean allowChangesToKeys = false;

	private AlertSystemDefaults asd = null;
    /**
     * Held apart from activeEntries: add, remove and move never touch it, and it changes only
     * through setEntriesSave.
     */
    private BroadcastListEntry[] entriesSave = new BroadcastListEntry[0];
    /**
     * The working entry order. The list index is the position that addEntry, moveUp, moveDown and
     * removeEntry take.
     */
    private ArrayList<BroadcastListEntry> activeEntries = new ArrayList<BroadcastListEntry>();

    private String departmentName = "";
    private String calendarName = "";
    /**
     * Starts as the NEXT code, so a new list needs a repeat limit and minutes between of at least
     * 1. The defaults 3 and 5 on the next two fields meet that.
     */
    private String responseRequiredCode = "N";
	private int responseRequiredRepeatLimit = DEFAULT_RESPONSE_REQUIRED_REPEAT_LIMIT;
	private int minutesBetweenRepeat = DEFAULT_MINUTES_BETWEEN;
    private String nameSave = "";
    
    /** Not required data values **/
    public static final String RESPONSE_REQUIRED_CODE_NONE = ""; 	// No broadcast requires response
	public static final String RESPONSE_REQUIRED_CODE_ALL = "R"; 	// Broadcast to all, each broadcast requires a response
	public static final String RESPONSE_REQUIRED_CODE_NEXT = "N";	// Broadcast to next, each broadcast requires a response
	public static final String RESPONSE_REQUIRED_CODE_NONE_STRING = rbh.getText("response_required_code_none");
	public static final String RESPONSE_REQUIRED_CODE_ALL_STRING = rbh.getText("response_required_code_all");
	public static final String RESPONSE_REQUIRED_CODE_NEXT_STRING = rbh.getText("response_required_code_next");

    public BroadcastList()
    {
        addDoNotInvoke("getRemovedEntries");
        
    }

    /**
     * Seeds both limits while the code is still NEXT, so asd must be non-null and supply a repeat
     * limit of 1 to 9 and minutes of 1 to 99. For example, a repeat limit of 0 throws
     * IllegalArgumentException from setResponseRequiredRepeatLimit.
     */
    public BroadcastList(AlertSystemDefaults asd)
    {
        this.asd = asd;
        this.setResponseRequiredRepeatLimit(asd.getRepeatLimit());
        this.setMinutesBetweenRepeat(asd.getMinutesBetween());
    }

    public BroadcastListEntry[] getEntries()
    {
        // toArray fills a new array sized to the list, so callers get a snapshot. Reordering the
        // array leaves the list unchanged, but the entry objects are shared.
        BroadcastListEntry[] entries = new BroadcastListEntry[activeEntries.size()];

        entries = activeEntries.toArray(entries);

        return entries;
    }

    /**
     * Returns the stored array itself, with no copy.
     */
    public BroadcastListEntry[] getEntriesSave()
    {
        return entriesSave;
    }

    public String getNameSave()
    {
        return (this.nameSave);
    }

    public String getCalendarName()
    {
        return (calendarName);
    }

    public String getDepartmentName()
    {
        return (departmentName);
    }
    
    public String getResponseRequiredCode()
    {
        return(this.responseRequiredCode);
    
    }

	public int getResponseRequiredRepeatLimit() {
		return(this.responseRequiredRepeatLimit);
	}
	
	public int getMinutesBetweenRepeat() {
		return(this.minutesBetweenRepeat);
	}

    @Override
    public void setDescription(String description)
    {
        // Null is rejected before the 35-character length check.
        ValidationHelper.checkForNull("Description", description);
        ValidationHelper.validateLength(rbh.getText("description"), BroadcastList.MAX_LENGTH_DESCRIPTION, description);

        super.setDescription(description);
    }

    public void setEntriesSave(BroadcastListEntry[] entriesSave)
    {
        ValidationHelper.checkForNull("Broadcast List Entry Save", entriesSave);
        this.entriesSave = entriesSave;
    }

    @Override
    public void setName(String name)
    {
        ValidationHelper.checkForNull("Name", name);
        ValidationHelper.validateLength(rbh.getText("name"), BroadcastList.MAX_LENGTH_NAME, name);

        // Setting the current name again returns here, so it succeeds even on a persistent list.
        if (name.equals(getName()))
        {
            return;
        }

        // A different name on a persistent list throws IllegalStateException while
        // allowChangesToKeys is false.
        if (isPersistent() && !allowChangesToKeys)
        {
            throw new IllegalStateException(rbh.getText("changes_to_the_name_are_not_allowed"));
        }

        super.setName(name);
    }

    public void setNameSave(String nameSave)
    {
        ValidationHelper.checkForNull("Name Save", nameSave);
        ValidationHelper.validateLength(rbh.getText("name_save"), BroadcastList.MAX_LENGTH_NAME, nameSave);

        this.nameSave = nameSave;
    }

    public void setCalendarName(String calendarName)
    {
        ValidationHelper.checkForNull("Calendar Name", calendarName);
        ValidationHelper.validateLength(rbh.getText("calendar_name"), BroadcastList.MAX_LENGTH_CALENDAR_NAME, calendarName);

        this.calendarName = calendarName;
    }

    public void setDepartmentName(String departmentName)
    {
        ValidationHelper.checkForNull("Department Name", departmentName);
        ValidationHelper.validateLength(rbh.getText("department_name"), BroadcastList.MAX_LENGTH_DEPARTMENT_NAME, departmentName);

        this.departmentName = departmentName;
    }
    
	public void setResponseRequiredCode(String responseRequiredCode)
	{
		ValidationHelper.checkForNull("Response Required Code", responseRequiredCode);
		// The match ignores case, and the value is stored as given.
		if (!(responseRequiredCode.equalsIgnoreCase(BroadcastList.RESPONSE_REQUIRED_CODE_NONE)
			|| responseRequiredCode.equalsIgnoreCase(BroadcastList.RESPONSE_REQUIRED_CODE_ALL)
			|| responseRequiredCode.equalsIgnoreCase(BroadcastList.RESPONSE_REQUIRED_CODE_NEXT)))
		{
			throw new IllegalArgumentException(rbh.getText("invalid_response_required_code"));
		}

		// Setting the code does not recheck the stored repeat limit and minutes. They keep their
		// old values until their own setters run, so switching to the none code means calling this
		// first and then setting both to 0.
		this.responseRequiredCode = responseRequiredCode;
		
	}

	public void setResponseRequiredRepeatLimit(int responseRequiredRepeatLimit) {
		
	    ValidationHelper.validateBounds(rbh.getText("response_required_repeat_limit"), BroadcastList.RESPONSE_REQUIRED_REPEAT_LIMIT_MIN,
	    		BroadcastList.RESPONSE_REQUIRED_REPEAT_LIMIT_MAX, responseRequiredRepeatLimit);
		
		// For example, with the code N a limit of 0 passes the 0-to-9 bounds check but throws
		// here, while 3 is stored.
		if (responseRequiredCode.equals(BroadcastList.RESPONSE_REQUIRED_CODE_ALL) || responseRequiredCode.equals(BroadcastList.RESPONSE_REQUIRED_CODE_NEXT))
		{
			if (!(responseRequiredRepeatLimit >= 1))
			{
				throw new IllegalArgumentException(rbh.getText("repeat_limit_greater_zero"));
			}
		} else
		{ // if Response Required Code = none, then Response Required Repeat Limit has to be zero
			if (responseRequiredCode.equals(BroadcastList.RESPONSE_REQUIRED_CODE_NONE) && (responseRequiredRepeatLimit != 0))
			{
				throw new IllegalArgumentException(rbh.getText("repeat_limit_must_be_zero"));
			}
		}
		
		this.responseRequiredRepeatLimit = responseRequiredRepeatLimit;
		
	}

	public void setMinutesBetweenRepeat(int minutesBetweenRepeat) {
		
	    ValidationHelper.validateBounds(rbh.getText("minutes_between_repeat"), BroadcastList.MINUTES_BETWEEN_REPEAT_MIN,
	    		BroadcastList.MINUTES_BETWEEN_REPEAT_MAX, minutesBetweenRepeat);
	    
	    // Same rule as the repeat limit, over 0 to 99. For example, under R a value of 0 passes
	    // the bounds check but throws here.
	    if (responseRequiredCode.equals(BroadcastList.RESPONSE_REQUIRED_CODE_ALL) || responseRequiredCode.equals(BroadcastList.RESPONSE_REQUIRED_CODE_NEXT))
		{
			if (minutesBetweenRepeat < 1)
			{
				throw new IllegalArgumentException(rbh.getText("minutes_between_greater_zero"));
			}
		} else
		{ // if Response Required Code = none, then Minutes Between Repeat has to be zero
			if (responseRequiredCode.equals(BroadcastList.RESPONSE_REQUIRED_CODE_NONE) && (minutesBetweenRepeat != 0))
			{
				throw new IllegalArgumentException(rbh.getText("minutes_between_must_be_zero"));
			}
		}
		
		this.minutesBetweenRepeat = minutesBetweenRepeat;
	
	}

    public void validate()
    {
    	// Passing null skips the platform-specific name check and runs only the product and
    	// required-name checks.
    	validate(null);
    }

    public void validate(PlatformSpecificNameValidator nameValidator)
    {
        validateProductIID();
        // Rejects a null or blank name.
        validateReqField(rbh.getText("name"), getName());
        
        if (nameValidator != null)
        {
        	nameValidator.validateName(rbh.getText("broadcast_list_name"), getName());
        }
    }

    public void addEntry(BroadcastListEntry entry)
    {
        ValidationHelper.checkForNull("Notification List Entry", entry);

        // Capacity is checked before inserting, so a full list throws and stays unchanged.
        checkMaxActive();
        activeEntries.add(entry);
    }

    public void addEntry(BroadcastListEntry entry, int afterEntry)
    {
        ValidationHelper.checkForNull("Notification List Entry", entry);

        checkMaxActive();
        // Inserts just after index afterEntry. An afterEntry of -1 puts the entry first, and any
        // afterEntry outside -1 to size-1 makes ArrayList throw IndexOutOfBoundsException.
        activeEntries.add(afterEntry + 1, entry);
    }

    public boolean hasEntries()
    {
        return !activeEntries.isEmpty();
    }

    public boolean isEmpty()
    {
        return activeEntries.isEmpty();
    }

    public void moveDown(int entry)
    {
        // The inner set stores the element at entry into entry+1 and returns the displaced one,
        // which the outer set puts at entry. For [A, B] and entry 0 the result is [B, A], and
        // entry+1 must be a valid index.
        activeEntries.set(entry, activeEntries.set(entry + 1, activeEntries.get(entry)));
        // Both moved entries get sequence number 0, and each is flagged modified if its number
        // changed.
        activeEntries.get(entry).setSequenceNumber(0);
        activeEntries.get(entry + 1).setSequenceNumber(0);
    }

    public void moveUp(int entry)
    {
        // Mirror of moveDown. entry must be at least 1; for [A, B] and entry 1 the result is [B,
        // A].
        activeEntries.set(entry, activeEntries.set(entry - 1, activeEntries.get(entry)));
        activeEntries.get(entry).setSequenceNumber(0);
        activeEntries.get(entry - 1).setSequenceNumber(0);
    }

    public void removeEntry(int entryToRemove)
    {
        // Removes by index and shifts later entries down one place; entriesSave is not touched.
        activeEntries.remove(entryToRemove);
    }

    public void resetForCopy()
    {
        // Goes through super.setName so the persistent-name guard in this class's setName cannot
        // block clearing the name.
        super.setName("");
        this.nameSave = "";

        setPersistent(false);

        // getEntries returns a new array that holds the same entry objects, so resetting them
        // affects the list's own entries.
        BroadcastListEntry[] entries = getEntries();
        for (int i = 0; i < entries.length; i++) {
        	entries[i].resetForCopy();
        }
    }

    private void validateReqField(String fieldName, String value)
    {
        ValidationHelper.validateReqFieldForNullAndBlank(fieldName, value);
    }

    private void checkMaxActive() {
		// The >= test throws once 999 entries are already present.
		if (this.activeEntries.size() >= MAX_NUMBER_ENTRIES) {
			String errorTxt = rbh.getMsg("maximum_number_of_entries", Integer.toString(MAX_NUMBER_ENTRIES));
			throw new IllegalStateException(errorTxt);
		}
	}

    @Override
    public boolean equals(Object o)
    {
        boolean retval = false;
        // Requires the exact same runtime class, so an instance of a subclass never equals a plain
        // BroadcastList.
        if (o != null && o.getClass() == this.getClass()) {
            Proxy other = (Proxy)o;
            // Lists are equal when product IID and name match; entries and settings play no part.
            retval = (other.getProductIIDInt() == this.getProductIIDInt()) && other.getName().equals(this.getName());
        }

        return retval;
    }

    @Override
    public int hashCode()
    {
        // Built from the same two values as equals, so equal lists get equal hash codes.
        return 31 * getProductIIDInt() + (getName() == null ? 0 : getName().hashCode());
    }

}

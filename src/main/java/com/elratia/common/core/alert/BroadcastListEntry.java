/*
 * Represents one device line in a broadcast list. It holds a device name, a sequence number,
 * day-of-week availability flags, work-day and non-work-day time windows, and its own repeat limit
 * and minutes between. Most setters compare the new value with the stored one and set the modified
 * flag only on a change, while the repeat-limit and minutes setters set it on every call.
 * wasModified reads the flag and resetModifiedFlag clears it. Neither constructor sets the flag,
 * so a new entry starts unmodified. Equality and hashing use the device name alone.
 */
package com.elratia.common.core.alert;

import com.elratia.common.core.busobj.TimeOfDay;
import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLSerializable;

public class BroadcastListEntry extends AbstractBusinessObject implements
		XMLSerializable {
	/**
	 * Assigned in the static block at the end of the class; only instance methods read it.
	 */
	private static final ResourceBundleHandler rbh;
	private static final long serialVersionUID = 1526477281864841977L;
	public static final int MAX_LENGTH_DEVICE_NAME = 10;
	public static final int MIN_VALUE_LINE_NUMBER = 0;
	/**
	 * setSequenceNumber accepts 0 to 999. BroadcastList.moveUp and moveDown store 0, which lies
	 * inside this range.
	 */
	public static final int MAX_VALUE_LINE_NUMBER = 999;
	public static final int MIN_VALUE_WAIT_TIME = 0;
	public static final int MAX_VALUE_WAIT_TIME = 9999;

	private int lineNumber;
	private String deviceName;

	// list of days of week this entry will/will not broadcast to
	private boolean availableMonday = true;
	private boolean availableTuesday = true;
	private boolean availableWednesday = true;
	private boolean availableThursday = true;
	private boolean availableFriday = true;
	private boolean availableSaturday = true;
	private boolean availableSunday = true;

	/**
	 * Each starts as a separate new TimeOfDay. The setters call equals on their argument, so a
	 * null argument throws NullPointerException and these fields never become null through them.
	 */
	private TimeOfDay workDayStartTime = new TimeOfDay();
	private TimeOfDay workDayEndTime = new TimeOfDay();
	private TimeOfDay nonWorkDayStartTime = new TimeOfDay();
	private TimeOfDay nonWorkDayEndTime = new TimeOfDay();

	/**
	 * No bounds are checked on these two, and the default constructor leaves both at 0.
	 */
	private int repeatLimit;
	private int minutesBetween;

	private boolean modified;

	public BroadcastListEntry() {
	}

	/**
	 * Does not touch modified, so an entry built as (3, 5) still reports wasModified false.
	 */
	public BroadcastListEntry(int repeatLimit, int minutesBetween) {
		this.repeatLimit = repeatLimit;
		this.minutesBetween = minutesBetween;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public boolean isAvailableMonday() {
		return availableMonday;
	}

	public boolean isAvailableTuesday() {
		return availableTuesday;
	}

	public boolean isAvailableWednesday() {
		return availableWednesday;
	}

	public boolean isAvailableThursday() {
		return availableThursday;
	}

	public boolean isAvailableFriday() {
		return availableFriday;
	}

	public boolean isAvailableSaturday() {
		return availableSaturday;
	}

	public boolean isAvailableSunday() {
		return availableSunday;
	}

	public TimeOfDay getNonWorkDayStartTime() {
		return nonWorkDayStartTime;
	}

	public TimeOfDay getNonWorkDayEndTime() {
		return nonWorkDayEndTime;
	}

	public TimeOfDay getWorkDayStartTime() {
		return workDayStartTime;
	}

	public TimeOfDay getWorkDayEndTime() {
		return workDayEndTime;
	}


	public void setDeviceName(String deviceName) {
		ValidationHelper.checkForNull("Device Name", deviceName);
		// A null name throws before the change check.
		ValidationHelper
				.validateLength(rbh.getText("device_name"), MAX_LENGTH_DEVICE_NAME, deviceName);

		// A name equal to the current one leaves modified unchanged.
		if (!deviceName.equals(this.deviceName)) {
			this.deviceName = deviceName;
			this.modified = true;
		}
	}

	public void setAvailableMonday(boolean availableMonday) {
		// All days start true, so setting Monday to true on a new entry stores nothing and leaves
		// modified false.
		if (availableMonday != this.availableMonday) {
			this.availableMonday = availableMonday;
			this.modified = true;
		}
	}

	public void setAvailableTuesday(boolean availableTuesday) {
		if (availableTuesday != this.availableTuesday) {
			this.availableTuesday = availableTuesday;
			this.modified = true;
		}
	}

	public void setAvailableWednesday(boolean availableWednesday) {
		if (availableWednesday != this.availableWednesday) {
			this.availableWednesday = availableWednesday;
			this.modified = true;
		}
	}

	public void setAvailableThursday(boolean availableThursday) {
		if (availableThursday != this.availableThursday) {
			this.availableThursday = availableThursday;
			this.modified = true;
		}
	}

	public void setAvailableFriday(boolean availableFriday) {
		if (availableFriday != this.availableFriday) {
			this.availableFriday = availableFriday;
			this.modified = true;
		}
	}

	public void setAvailableSaturday(boolean availableSaturday) {
		if (availableSaturday != this.availableSaturday) {
			this.availableSaturday = availableSaturday;
			this.modified = true;
		}
	}

	public void setAvailableSunday(boolean availableSunday) {
		if (availableSunday != this.availableSunday) {
			this.availableSunday = availableSunday;
			this.modified = true;
		}
	}

	public void setSequenceNumber(int lineNumber) {
		// Values outside 0 to 999 throw before anything is stored. Setting the current value again
		// leaves modified alone.
		ValidationHelper.validateBounds(rbh.getText("line_number"), MIN_VALUE_LINE_NUMBER,
				MAX_VALUE_LINE_NUMBER, lineNumber);

		if (lineNumber != this.lineNumber) {
			this.lineNumber = lineNumber;
			this.modified = true;
		}
	}

	public void setWorkDayEndTime(TimeOfDay workDayEndTime) {
		if (!workDayEndTime.equals(this.workDayEndTime)) {
			this.workDayEndTime = workDayEndTime;
			this.modified = true;
		}
	}

	public void setWorkDayStartTime(TimeOfDay workDayStartTime) {
		if (!workDayStartTime.equals(this.workDayStartTime)) {
			this.workDayStartTime = workDayStartTime;
			this.modified = true;
		}
	}

	public void setNonWorkDayEndTime(TimeOfDay nonWorkDayEndTime) {
		if (!nonWorkDayEndTime.equals(this.nonWorkDayEndTime)) {
			this.nonWorkDayEndTime = nonWorkDayEndTime;
			this.modified = true;
		}
	}

	public void setNonWorkDayStartTime(TimeOfDay nonWorkDayStartTime) {
		if (!nonWorkDayStartTime.equals(this.nonWorkDayStartTime)) {
			this.nonWorkDayStartTime = nonWorkDayStartTime;
			this.modified = true;
		}
	}

	public int getRepeatLimit() {
		return repeatLimit;
	}

	public void setRepeatLimit(int repeatLimit) {
		// Unlike the other setters, this marks the entry modified even when the value is
		// unchanged; setMinutesBetween below does the same.
		this.repeatLimit = repeatLimit;
		this.modified = true;
	}

	public int getMinutesBetween() {
		return minutesBetween;
	}

	public void setMinutesBetween(int minutesBetween) {
		this.minutesBetween = minutesBetween;
		this.modified = true;
	}

	public boolean wasModified() {
		return modified;
	}

	/**
	 * Clears only the flag; all values stay as they are.
	 */
	public void resetModifiedFlag() {
		this.modified = false;
	}

	public void resetForCopy() {
		// Clears only persistence; the modified flag and all values are kept.
		setPersistent(false);
	}

	public void validate() {
		// Requires a device name, so an entry from either constructor fails here until
		// setDeviceName has been called.
		ValidationHelper.validateReqFieldNotNull(rbh.getText("user_profile_name"), this.deviceName);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof BroadcastListEntry)) {
			return false;
		}

		BroadcastListEntry p = (BroadcastListEntry) o;

		// Only the device name is compared, so two entries for one device count as equal; hashCode
		// is overridden to match.
		return Equal.isEqual(p.deviceName, this.deviceName);
	}

	@Override
	public int hashCode() {
		// Uses the same single field as equals, so entries for one device share a hash code.
		return deviceName == null ? 0 : deviceName.hashCode();
	}

	static {
		rbh = ResourceBundleHandler.getHandler(BroadcastListEntry.class);
	}
}

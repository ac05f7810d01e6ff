/*
 * Holds the system-wide alert settings as a named business object. The public constants hold
 * default values, and the instance fields hold the settings that callers read and write through
 * plain getters and setters. The constructor only sets the name and description from the resource
 * bundle. It does not copy the constants into the fields, so each setting stays at its Java
 * default (null or 0) until a setter runs. BroadcastList reads the repeat limit and minutes
 * between from an instance of this class to seed its own list-level limits.
 */
package com.elratia.common.core.alert;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.xml.XMLSerializable;

public class AlertSystemDefaults extends AbstractBusinessObject implements XMLSerializable {

	/**
	 * Shared by all instances; the constructor uses it for the name and description text.
	 */
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(AlertSystemDefaults.class);

	private static final long serialVersionUID = -1364370924215644054L;

	/**
	 * These constants are only referenced by name; nothing in this class assigns them to the
	 * matching fields.
	 */
	public static final String USER_TO_NOTIFY = "QSYSOPR";
	public static final int INCLUDE_MESSAGES = 0;
	public static final int INCLUDE_DATE_STAMP = 1;
	public static final int INCLUDE_TIME = 1;
	public static final int INCLUDE_MESSAGE_NUMBER = 0;
	public static final int INCLUDE_USER_PROFILE = 1;
	public static final int INCLUDE_SYSTEM_NAME = 0;
	public static final int INCLUDE_LOCATION = 0;
	public static final String INCLUDE_LOCATION_NAME = "";
	public static final int CLEAR_MESSAGE_TEXT = 0;
	public static final int USE_ALERT_SECURITY = 1;
	public static final int TRAFFIC_MANAGER_DELAY_TIME = 15;
	/**
	 * The values 3 and 5 equal BroadcastList's DEFAULT_RESPONSE_REQUIRED_REPEAT_LIMIT and
	 * DEFAULT_MINUTES_BETWEEN. Both lie inside the ranges BroadcastList accepts under its ALL or
	 * NEXT codes (1 to 9 and 1 to 99).
	 */
	public static final int REPEAT_LIMIT = 3;
	public static final int MINUTES_BETWEEN = 5;
	public static final int TIME_ZONE_OFFSET = 9999;

	/**
	 * Each field starts unset. For example, a fresh instance returns 0 from getRepeatLimit, and
	 * BroadcastList(AlertSystemDefaults) rejects that value under its starting NEXT code.
	 */
	private String userToNotify;
	private int includeMessages;
	private int includeDateStamp;
	private int includeTimeStamp;
	private int includeMessageNumber;
	private int includeUserProfile;
	private int includeSystemName;
	private int includeLocation;
	private String includeLocationName;
	private int clearMessageText;
	private int useAlertSecurity;
	private int trafficManagerDelayTime;
	private int repeatLimit;
	private int minutesBetween;
	private int timeZoneOffset;

	/**
	 * Only the display text is filled in here, so the object has a name and description before any
	 * setting is given a value.
	 */
	public AlertSystemDefaults() {
		setName(rbh.getText("robot_alert_system_settings_name"));
		setDescription(rbh.getText("robot_alert_system_settings_description"));
	}

	public String getUserToNotify() {
		return userToNotify;
	}

	public void setUserToNotify(String userToNotify) {
		this.userToNotify = userToNotify;
	}

	public int getIncludeMessages() {
		return includeMessages;
	}

	public void setIncludeMessages(int includeMessages) {
		this.includeMessages = includeMessages;
	}

	public int getIncludeDateStamp() {
		return includeDateStamp;
	}

	public int getIncludeTimeStamp() {
		return includeTimeStamp;
	}

	public void setIncludeDateStamp(int includeDateStamp) {
		this.includeDateStamp = includeDateStamp;
	}

	public void setIncludeTimeStamp(int includeTimeStamp) {
		this.includeTimeStamp = includeTimeStamp;
	}

	public int getIncludeMessageNumber() {
		return includeMessageNumber;
	}

	public void setIncludeMessageNumber(int includeMessageNumber) {
		this.includeMessageNumber = includeMessageNumber;
	}

	public int getIncludeUserProfile() {
		return includeUserProfile;
	}

	public void setIncludeUserProfile(int includeUserProfile) {
		this.includeUserProfile = includeUserProfile;
	}

	public int getIncludeSystemName() {
		return includeSystemName;
	}

	public void setIncludeSystemName(int includeSystemName) {
		this.includeSystemName = includeSystemName;
	}

	public int getIncludeLocation() {
		return includeLocation;
	}

	public void setIncludeLocation(int includeLocation) {
		this.includeLocation = includeLocation;
	}

	public String getIncludeLocationName() {
		return includeLocationName;
	}

	public void setIncludeLocationName(String includeLocationName) {
		this.includeLocationName = includeLocationName;
	}

	public int getClearMessageText() {
		return clearMessageText;
	}

	public void setClearMessageText(int clearMessageText) {
		this.clearMessageText = clearMessageText;
	}

	public int getUseAlertSecurity() {
		return useAlertSecurity;
	}

	public void setUseAlertSecurity(int useAlertSecurity) {
		this.useAlertSecurity = useAlertSecurity;
	}

	public int getTrafficManagerDelayTime() {
		return trafficManagerDelayTime;
	}

	public void setTrafficManagerDelayTime(int trafficManagerDelayTime) {
		this.trafficManagerDelayTime = trafficManagerDelayTime;
	}

	public int getRepeatLimit() {
		return repeatLimit;
	}

	public void setRepeatLimit(int repeatLimit) {
		this.repeatLimit = repeatLimit;
	}

	public int getMinutesBetween() {
		return minutesBetween;
	}

	public void setMinutesBetween(int minutesBetween) {
		this.minutesBetween = minutesBetween;
	}

	public int getTimeZoneOffset() {
		return timeZoneOffset;
	}

	public void setTimeZoneOffset(int timeZoneOffset) {
		this.timeZoneOffset = timeZoneOffset;
	}

	public void validate() {

	}
}

package com.elratia.common.core.schedule;

import com.elratia.common.core.busobj.CommonVersionedObject;

/**
 * Plain data holder for one cross-system reactivity record. No setter validates or converts, so
 * every field holds exactly what the caller passed, null included.
 */
public class CrossSystemReactivity extends CommonVersionedObject {

	/**
	 * Serialization version identifier.
	 */
	private static final long serialVersionUID = 5813973014543991578L;
	/**
	 * Job numbers, times and codes are kept as strings, so leading zeros and blanks pass through
	 * unchanged.
	 */
	private String dependentJobNumber;
	private String dependentJobName;
	private String completionCode;
	private String lastTimeDone;
	/**
	 * Unlike lastTimeDone, the date is an int, so any leading zeros in the date are not kept.
	 */
	private int lastDateDone;
	private String jobLogName;
	private String jobLogUser;
	private String jobLogNumber;
	private String systemCurrentlyOn;
	private String systemCreatedOn;
	private String dependentSystem;
	/**
	 * A long, unlike the int date and the string time; the shown code gives it no unit.
	 */
	private long dateTimeStamp;
	private String messageID;
	private String groupName;
	/**
	 * Numeric fields default to 0 until set, so 0 cannot be told apart from "never set".
	 */
	private int groupSequenceNumber;
	private String systemGroupIsOn;
	private int groupEventID;
	private String feedbackSystemName;
	private String sendersRelMod;
	private int jobEventID;
	private String statusID;
	private String statusData;
	private String jobInitiationCode;
	/**
	 * Stored and returned unchanged; nothing here reads or interprets it.
	 */
	private String reactReserved;

	/**
	 * Set the dependent jobs number from the userspace field "Dependent job number".
	 * 
	 * @param dependentJobNumber
	 *            The value for the dependent job number
	 */
	public void setDependentJobNumber(final String dependentJobNumber) {
		// Stored without length or format checks, unlike SendRobotData, so length rules must be
		// enforced by whoever fills this object.
		this.dependentJobNumber = dependentJobNumber;
	}

	/**
	 * Get the dependent jobs number from the userspace field "Dependent job number".
	 * 
	 * @return String The value for the dependent job number
	 */
	public String getDependentJobNumber() {
		return dependentJobNumber;
	}

	/**
	 * Set the dependent job name from userspace field "Dependent job name".
	 * 
	 * @param dependentJobName
	 *            The value for the dependent job name
	 */
	public void setDependentJobName(final String dependentJobName) {
		this.dependentJobName = dependentJobName;
	}

	/**
	 * Get the dependent job name from userspace field "Dependent job name".
	 * 
	 * @return String The value for the dependent job name
	 */
	public String getDependentJobName() {
		return dependentJobName;
	}

	/**
	 * Set the completion code to say whether our dependent job completed or not from userspace field
	 * "Completion code".
	 * 
	 * @param completionCode
	 *            The value for the completion code
	 */
	public void setCompletionCode(final String completionCode) {
		this.completionCode = completionCode;
	}

	/**
	 * Get the completion code to say whether our dependent job completed or not from userspace field
	 * "Completion code".
	 * 
	 * @return String The value for the completion code
	 */
	public String getCompletionCode() {
		return completionCode;
	}

	/**
	 * Set the jobs last known time from the userspace field "Last time done".
	 * 
	 * @param lastTimeDone
	 *            The time used to represent our dependent job happened
	 */
	public void setLastTimeDone(final String lastTimeDone) {
		this.lastTimeDone = lastTimeDone;
	}

	/**
	 * Get the jobs last known time from the userspace field "Last time done".
	 * 
	 * @return String The value for the last time done
	 */
	public String getLastTimeDone() {
		return lastTimeDone;
	}

	/**
	 * Set the jobs last known date from the userspace field "Last date done".
	 * 
	 * @param lastDateDone
	 *            The date used to represent our dependent job happened
	 */
	public void setLastDateDone(final int lastDateDone) {
		this.lastDateDone = lastDateDone;
	}

	/**
	 * Get the jobs last known date from the userspace field "Last date done".
	 * 
	 * @return int The value for the last date done
	 */
	public int getLastDateDone() {
		return lastDateDone;
	}

	/**
	 * Set the jobs log name
	 * 
	 * @param jobLogName
	 *            Job Log Name
	 */
	public void setJobLogName(final String jobLogName) {
		this.jobLogName = jobLogName;
	}

	/**
	 * Get the job log name
	 * 
	 * @return String The value for the job log name
	 */
	public String getJobLogName() {
		return jobLogName;
	}

	/**
	 * Set the jobs log user
	 * 
	 * @param jobLogUser
	 *            Job Log User
	 */
	public void setJobLogUser(final String jobLogUser) {
		this.jobLogUser = jobLogUser;
	}

	/**
	 * Get the job log user
	 * 
	 * @return String The value for the job log user
	 */
	public String getJobLogUser() {
		return jobLogUser;
	}

	/**
	 * Set the jobs log number
	 * 
	 * @param jobLogNumber
	 *            Job Log Number
	 */
	public void setJobLogNumber(final String jobLogNumber) {
		this.jobLogNumber = jobLogNumber;
	}

	/**
	 * Get the job log number
	 * 
	 * @return String The value of the job log number
	 */
	public String getJobLogNumber() {
		return jobLogNumber;
	}

	/**
	 * Set the system currently on from userspace field "System currently on".
	 * 
	 * @param systemCurrentlyOn
	 *            Current system
	 */
	public void setSystemCurrentlyOn(final String systemCurrentlyOn) {
		this.systemCurrentlyOn = systemCurrentlyOn;
	}

	/**
	 * Get the system our dependent job is currently on from userspace field
	 * "System currently on".
	 * 
	 * @return String The value for the current system
	 */
	public String getSystemCurrentlyOn() {
		return systemCurrentlyOn;
	}

	/**
	 * Set the system our dependent job was created on from userspace field "System created on".
	 * 
	 * @param systemCreatedOn
	 *            Created on system
	 */
	public void setSystemCreatedOn(final String systemCreatedOn) {
		this.systemCreatedOn = systemCreatedOn;
	}

	/**
	 * Get the system our dependent job was created on from userspace field "System created on".
	 * 
	 * @return String The value for the created on system
	 */
	public String getSystemCreatedOn() {
		return systemCreatedOn;
	}

	/**
	 * Set the Feedback system name.
	 * 
	 * @param feedbackSystemName
	 *            Feedback system name
	 */
	public void setFeedbackSystemName(final String feedbackSystemName) {
		this.feedbackSystemName = feedbackSystemName;
	}

	/**
	 * Get the Feedback system name.
	 * 
	 * @return String The value for the feedback system name
	 */
	public String getFeedbackSystemName() {
		return feedbackSystemName;
	}

	/**
	 * Set the dependent system value which is this systems name.
	 * 
	 * @param dependentSystem
	 *            Dependent system
	 */
	public void setDependentSystem(final String dependentSystem) {
		this.dependentSystem = dependentSystem;
	}

	/**
	 * Get the dependent system value which is this systems name.
	 * 
	 * @return String The value for the dependent system
	 */
	public String getDependentSystem() {
		return dependentSystem;
	}

	/**
	 * Set the Date TimeStamp of this object.
	 * 
	 * @param dateTimeStamp
	 *            Date time stamp
	 */
	public void setDateTimeStamp(final long dateTimeStamp) {
		// No conversion takes place; the caller decides the unit and the epoch.
		this.dateTimeStamp = dateTimeStamp;
	}

	/**
	 * Get the Date TimeStamp of this object.
	 * 
	 * @return long The value for the date time stamp
	 */
	public long getDateTimeStamp() {
		return dateTimeStamp;
	}

	/**
	 * Set the Message ID that this object represents.
	 * 
	 * @param messageID
	 *            Message ID
	 */
	public void setMessageID(final String messageID) {
		this.messageID = messageID;
	}

	/**
	 * Get the Message ID that this object represents.
	 * 
	 * @return String The value for the message ID
	 */
	public String getMessageID() {
		return messageID;
	}

	/**
	 * Set the group name from userspace field "Group name".
	 * 
	 * @param groupName
	 *            Group name
	 */
	public void setGroupName(final String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Get the group name from userspace field "Group name".
	 * 
	 * @return String The value for the group name
	 */
	public String getGroupName() {
		return groupName;
	}

	/**
	 * Set the group sequence number from userspace field "Group sequence number".
	 * 
	 * @param groupSequenceNumber
	 *            The value for the group sequence number
	 */
	public void setGroupSequenceNumber(final int groupSequenceNumber) {
		this.groupSequenceNumber = groupSequenceNumber;
	}

	/**
	 * Get the group sequence number from userspace field "Group sequence number".
	 * 
	 * @return int The value for the group sequence number
	 */
	public int getGroupSequenceNumber() {
		return groupSequenceNumber;
	}

	/**
	 * Set the system the group was started on.
	 * 
	 * @param systemGroupIsOn
	 *            Group system name
	 */
	public void setSystemGroupIsOn(final String systemGroupIsOn) {
		this.systemGroupIsOn = systemGroupIsOn;
	}

	/**
	 * Get the system the group was started on.
	 * 
	 * @return String The value for the group system
	 */
	public String getSystemGroupIsOn() {
		return systemGroupIsOn;
	}

	/**
	 * Set the group event ID from userspace field "Group event ID".
	 * 
	 * @param groupEventID
	 *            The value for the group event ID
	 */
	public void setGroupEventID(final int groupEventID) {
		this.groupEventID = groupEventID;
	}

	/**
	 * Get the group event ID from userspace field "Group event ID".
	 * 
	 * @return int The value for the group event ID
	 */
	public int getGroupEventID() {
		return groupEventID;
	}

	/**
	 * Set the senders release mod.
	 * 
	 * @param sendersRelMod
	 *            Senders Release Mod
	 */
	public void setSendersRelMod(final String sendersRelMod) {
		this.sendersRelMod = sendersRelMod;
	}

	/**
	 * Get the senders release mod.
	 * 
	 * @return String The value for senders rel mod
	 */
	public String getSendersRelMod() {
		return sendersRelMod;
	}

	/**
	 * Set the job event ID from userspace field "Job event ID".
	 * 
	 * @param jobEventID
	 *            The value for the job event ID
	 */
	public void setJobEventID(final int jobEventID) {
		this.jobEventID = jobEventID;
	}

	/**
	 * Get the job event ID from userspace field "Job event ID".
	 * 
	 * @return int The value for the job event ID
	 */
	public int getJobEventID() {
		return jobEventID;
	}

	/**
	 * Set the status ID retrieved from userspace field "Status identifier".
	 * 
	 * @param statusID
	 *            The value for the Status ID
	 */
	public void setStatusID(final String statusID) {
		this.statusID = statusID;
	}

	/**
	 * Get the status ID retrieved from userspace field "Status identifier".
	 * 
	 * @return String The value for the status ID
	 */
	public String getStatusID() {
		return statusID;
	}

	/**
	 * Set the status data from userspace field "Status data".
	 * 
	 * @param statusData
	 *            the data for the status
	 */
	public void setStatusData(final String statusData) {
		this.statusData = statusData;
	}

	/**
	 * Get the status data from userspace field "Status data".
	 * 
	 * @return String The value for the status data.
	 */
	public String getStatusData() {
		return statusData;
	}

	/**
	 * Set the initiation code from userspace field "Job initiation code".
	 * 
	 * @param jobInitiationCode
	 *            Job initiation code
	 */
	public void setJobInitiationCode(final String jobInitiationCode) {
		this.jobInitiationCode = jobInitiationCode;
	}

	/**
	 * Get the initiation code from userspace field "Job initiation code".
	 * 
	 * @return String The value for the initiation code
	 */
	public String getJobInitiationCode() {
		return jobInitiationCode;
	}

	/**
	 * Set the reserved from userspace field "Reserved".
	 * 
	 * @param reactReserved
	 *            Reserved
	 */
	public void setReactReserved(final String reactReserved) {
		this.reactReserved = reactReserved;
	}

	/**
	 * Get the reserved from userspace field "Reserved".
	 * 
	 * @return String The value of the reserved
	 */
	public String getReactReserved() {
		return reactReserved;
	}

}

/*
 * Adds job and user counts, the restricted-state flag and the time of gathering to the summary
 * figures and pool list of OS400SystemStatusProxy. The full set of status values is carried in one
 * object. All values are filled and read through paired getters and setters, and no value is
 * computed from another. The fields have package access, so classes in this package can also read
 * and write them directly, and a setter is not the only way a value can change.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.xml.XMLSerializable;

import java.util.Date;

/**
 * Inherits the elapsed time, storage and percentage figures and the pool array, so one instance
 * carries both the summary and these detailed counts.
 */
public class OS400SystemStatus extends OS400SystemStatusProxy implements XMLSerializable {

	private static final long serialVersionUID = -8410581713450597438L;
	
	/**
	 * The int counters default to 0, so a count never set reads the same as a real count of zero.
	 */
	int batchJobsEndedWithPrinterOutputWaitingToPrint;
	int batchJobsEnding;
	int batchJobsHeldOnJobQueue;
	int batchJobsHeldWhileRunning;
	int batchJobsOnUnassignedJobQueue;
	int batchJobsRunning;
	int batchJobsWaitingForMessage;
	int batchJobsWaitingToRunOrAlreadyScheduled;
	/**
	 * Stored by reference as given; a caller that changes the Date object afterwards changes what
	 * this getter returns.
	 */
	Date dateAndTimeStatusGathered;
	/**
	 * Read through getRestrictedStateFlag, not an "is" getter, and false until set.
	 */
	boolean restrictedStateFlag;
	int usersCurrentSignedOn;
	int usersSignedOffWithPrinterOutputWaitingToPrint;
	int usersSuspendedBySystemRequest;
	int usersTemporarilySignedOff;
	
	public int getBatchJobsEndedWithPrinterOutputWaitingToPrint() {
		return batchJobsEndedWithPrinterOutputWaitingToPrint;
	}
	
	public void setBatchJobsEndedWithPrinterOutputWaitingToPrint(int batchJobsEndedWithPrinterOutputWaitingToPrint) {
		this.batchJobsEndedWithPrinterOutputWaitingToPrint = batchJobsEndedWithPrinterOutputWaitingToPrint;
	}
	
	public int getBatchJobsEnding() {
		return batchJobsEnding;
	}
	
	public void setBatchJobsEnding(int batchJobsEnding) {
		this.batchJobsEnding = batchJobsEnding;
	}
	
	public int getBatchJobsHeldOnJobQueue() {
		return batchJobsHeldOnJobQueue;
	}
	
	public void setBatchJobsHeldOnJobQueue(int batchJobsHeldOnJobQueue) {
		this.batchJobsHeldOnJobQueue = batchJobsHeldOnJobQueue;
	}
	
	public int getBatchJobsHeldWhileRunning() {
		return batchJobsHeldWhileRunning;
	}
	
	public void setBatchJobsHeldWhileRunning(int batchJobsHeldWhileRunning) {
		this.batchJobsHeldWhileRunning = batchJobsHeldWhileRunning;
	}
	
	public int getBatchJobsOnUnassignedJobQueue() {
		return batchJobsOnUnassignedJobQueue;
	}
	
	public void setBatchJobsOnUnassignedJobQueue(int batchJobsOnUnassignedJobQueue) {
		this.batchJobsOnUnassignedJobQueue = batchJobsOnUnassignedJobQueue;
	}
	
	public int getBatchJobsRunning() {
		return batchJobsRunning;
	}
	
	public void setBatchJobsRunning(int batchJobsRunning) {
		this.batchJobsRunning = batchJobsRunning;
	}
	
	public int getBatchJobsWaitingForMessage() {
		return batchJobsWaitingForMessage;
	}
	
	public void setBatchJobsWaitingForMessage(int batchJobsWaitingForMessage) {
		this.batchJobsWaitingForMessage = batchJobsWaitingForMessage;
	}
	
	public int getBatchJobsWaitingToRunOrAlreadyScheduled() {
		return batchJobsWaitingToRunOrAlreadyScheduled;
	}
	
	public void setBatchJobsWaitingToRunOrAlreadyScheduled(int batchJobsWaitingToRunOrAlreadyScheduled) {
		this.batchJobsWaitingToRunOrAlreadyScheduled = batchJobsWaitingToRunOrAlreadyScheduled;
	}
	
	public Date getDateAndTimeStatusGathered() {
		return dateAndTimeStatusGathered;
	}
	
	public void setDateAndTimeStatusGathered(Date dateAndTimeStatusGathered) {
		this.dateAndTimeStatusGathered = dateAndTimeStatusGathered;
	}
	
	public boolean getRestrictedStateFlag() {
		return restrictedStateFlag;
	}
	
	public void setRestrictedStateFlag(boolean restrictedStateFlag) {
		this.restrictedStateFlag = restrictedStateFlag;
	}
	
	public int getUsersCurrentSignedOn() {
		return usersCurrentSignedOn;
	}
	
	public void setUsersCurrentSignedOn(int usersCurrentSignedOn) {
		this.usersCurrentSignedOn = usersCurrentSignedOn;
	}
	
	public int getUsersSignedOffWithPrinterOutputWaitingToPrint() {
		return usersSignedOffWithPrinterOutputWaitingToPrint;
	}
	
	public void setUsersSignedOffWithPrinterOutputWaitingToPrint(int usersSignedOffWithPrinterOutputWaitingToPrint) {
		this.usersSignedOffWithPrinterOutputWaitingToPrint = usersSignedOffWithPrinterOutputWaitingToPrint;
	}
	
	public int getUsersSuspendedBySystemRequest() {
		return usersSuspendedBySystemRequest;
	}
	
	/**
	 * Writes the field read by getUsersSuspendedBySystemRequest; this setter name leaves out
	 * "Users".
	 */
	public void setSuspendedBySystemRequest(int usersSuspendedBySystemRequest) {
		this.usersSuspendedBySystemRequest = usersSuspendedBySystemRequest;
	}
	
	public int getUsersTemporarilySignedOff() {
		return usersTemporarilySignedOff;
	}
	
	public void setUsersTemporarilySignedOff(int usersTemporarilySignedOff) {
		this.usersTemporarilySignedOff = usersTemporarilySignedOff;
	}
	
}

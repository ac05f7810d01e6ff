/*
 * Holds the attributes of one spooled file as a plain data object built on Proxy, for a caller to
 * fill through setters and read back. The file name is not kept here but in the name inherited
 * from Proxy. Int constants name the sort keys and the status codes. getStatusAsString and
 * getDescription are the only members that derive a value rather than return a field: one turns
 * the status code into its text form and the other builds a label from the user data.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.ValidationHelper;

import java.util.Date;

public class OS400SpooledFileProxy extends Proxy {

	private static final long serialVersionUID = 577363110784629461L;

	/**
	 * Sort keys run from 1 to 13, one per sortable attribute. No method in this class reads them;
	 * they are for callers that sort lists of these proxies.
	 */
	public static final int SORT_DATE_OPENED = 1;
	public static final int SORT_JOB_NAME = 2;
	public static final int SORT_JOB_NUMBER = 3;
	public static final int SORT_JOB_USER = 4;
	public static final int SORT_SPOOLED_FILE_NAME = 5;
	public static final int SORT_SPOOLED_FILE_NUMBER = 6;
	public static final int SORT_OUTQ_LIB = 7;
	public static final int SORT_OUTQ = 8;
	public static final int SORT_PRIORITY = 9;
	public static final int SORT_SIZE = 10;
	public static final int SORT_STATUS = 11;
	public static final int SORT_TOTAL_PAGES = 12;
	public static final int SORT_USER_DATA = 13;

	/**
	 * Status codes run from 0 to 11.
	 */
	public static final int STATUS_CLOSED = 0;
	/**
	 * The int values are contiguous, so each one from 0 to 11 has exactly one case in
	 * getStatusAsString.
	 */
	public static final int STATUS_DEFERRED = 1;
	public static final int STATUS_HELD = 2;
	public static final int STATUS_MESSAGE_WAITING = 3;
	public static final int STATUS_OPEN = 4;
	public static final int STATUS_PENDING = 5;
	public static final int STATUS_PRINTING = 6;
	public static final int STATUS_READY = 7;
	public static final int STATUS_SAVED = 8;
	public static final int STATUS_SENDING = 9;
	public static final int STATUS_WRITING = 10;
	public static final int STATUS_FINISHED = 11;

	/**
	 * Text forms returned by getStatusAsString, one per status code. Each string sits beside its
	 * code in that switch and not in the order of these constants, so keep both lists in step when
	 * a status is added.
	 */
	public static final String STATUS_CLOSED_STRING = "*CLOSED";
	public static final String STATUS_DEFERRED_STRING = "*DEFERRED";
	public static final String STATUS_HELD_STRING = "*HELD";
	public static final String STATUS_MESSAGE_WAIT_STRING = "*MESSAGE";
	public static final String STATUS_OPEN_STRING = "*OPEN";
	public static final String STATUS_PENDING_STRING = "*PENDING";
	public static final String STATUS_PRINTING_STRING = "*PRINTER";
	public static final String STATUS_READY_STRING = "*READY";
	public static final String STATUS_SAVED_STRING = "*SAVED";
	public static final String STATUS_SENDING_STRING = "*SENDING";
	public static final String STATUS_WRITING_STRING = "*WRITING";
	public static final String STATUS_FINISHED_STRING = "*FINISHED";
	/**
	 * Returned for any status outside 0 to 11, including a value never set on a new object's int
	 * field (which starts at 0 and so reads as closed, not unknown).
	 */
	public static final String STATUS_UNKNOWN_STRING = "Unknown";

	private String jobName;

	private int auxiliaryStoragePool;

	private int copiesLeftToPrint;

	private Date dateFileOpened;

	private String formType;
	
	private String jobNumber;
	
	private String jobUser;

	private OS400Message os400message;

	private int outputPriority;

	private String outputQueue;

	private String outputQueueLibrary;

	private long size;

	/**
	 * One of the STATUS_ codes. setStatus stores any int without checking it, so an out-of-range
	 * value only shows up as "Unknown" in getStatusAsString.
	 */
	private int status;

	private int totalPages;

	private String userData;

	private int spooledFileNumber;

	public int getAuxiliaryStoragePool() {
		return auxiliaryStoragePool;
	}

	public void setAuxiliaryStoragePool(int auxiliaryStoragePool) {
		this.auxiliaryStoragePool = auxiliaryStoragePool;
	}

	public int getCopiesLeftToPrint() {
		return copiesLeftToPrint;
	}

	public void setCopiesLeftToPrint(int copiesLeftToPrint) {
		this.copiesLeftToPrint = copiesLeftToPrint;
	}

	/**
	 * Built from the user data on each call; when no user data was set the result is "User Data:
	 * null".
	 */
	public String getDescription() {

		return "User Data: " + getUserData();

	}

	public Date getDateFileOpened() {
		return dateFileOpened;
	}

	public void setDateFileOpened(Date dateFileOpened) {
		this.dateFileOpened = dateFileOpened;
	}

	public String getFormType() {
		return formType;
	}

	public void setFormType(String formType) {
		this.formType = formType;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getJobNumber() {
		return jobNumber;
	}

	public void setJobNumber(String jobNumber) {
		this.jobNumber = jobNumber;
	}

	public String getJobUser() {
		return jobUser;
	}

	/**
	 * Stores the parameter named userName into the jobUser field read by getJobUser.
	 */
	public void setJobUser(String userName) {
		this.jobUser = userName;
	}

	public OS400Message getMessage() {
		return os400message;
	}

	public void setMessage(OS400Message os400message) {
		// The check runs before the field is written, so whatever the helper does on a null
		// message happens while the previous message is still held. This is the only setter in the
		// class that checks its argument.
		ValidationHelper.checkForNull("OS400 Message", os400message);
		this.os400message = os400message;
	}

	public int getOutputPriority() {
		return outputPriority;
	}

	public void setOutputPriority(int outputPriority) {
		this.outputPriority = outputPriority;
	}

	public String getOutputQueue() {
		return outputQueue;
	}

	public void setOutputQueue(String outputQueue) {
		this.outputQueue = outputQueue;
	}

	public String getOutputQueueLibrary() {
		return outputQueueLibrary;
	}

	public void setOutputQueueLibrary(String outputQueueLibrary) {
		this.outputQueueLibrary = outputQueueLibrary;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Maps the int status to its text form.
	 */
	public String getStatusAsString() {
		// Every case and the default assign a value, so the initial null is never returned.
		String returnString = null;
		// Example: status 6 matches STATUS_PRINTING and yields "*PRINTER"; status 12 or -1 matches
		// no case and falls to the default, yielding "Unknown".
		switch (status) {
		case STATUS_CLOSED: {
			returnString = STATUS_CLOSED_STRING;
			break;
		}
		case STATUS_DEFERRED: {
			returnString = STATUS_DEFERRED_STRING;
			break;
		}
		case STATUS_HELD: {
			returnString = STATUS_HELD_STRING;
			break;
		}
		case STATUS_MESSAGE_WAITING: {
			returnString = STATUS_MESSAGE_WAIT_STRING;
			break;
		}
		case STATUS_OPEN: {
			returnString = STATUS_OPEN_STRING;
			break;
		}
		case STATUS_PENDING: {
			returnString = STATUS_PENDING_STRING;
			break;
		}
		case STATUS_PRINTING: {
			returnString = STATUS_PRINTING_STRING;
			break;
		}
		case STATUS_READY: {
			returnString = STATUS_READY_STRING;
			break;
		}
		case STATUS_SAVED: {
			returnString = STATUS_SAVED_STRING;
			break;
		}
		case STATUS_SENDING: {
			returnString = STATUS_SENDING_STRING;
			break;
		}
		case STATUS_WRITING: {
			returnString = STATUS_WRITING_STRING;
			break;
		}
		case STATUS_FINISHED: {
			returnString = STATUS_FINISHED_STRING;
			break;
		}
		default: {
			returnString = STATUS_UNKNOWN_STRING;
			break;
		}
		}

		return returnString;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * The spooled file name and Proxy's name are one value, so setName on the proxy and
	 * setSpooledFileName overwrite each other.
	 */
	public String getSpooledFileName() {
		return super.getName();
	}

	public void setSpooledFileName(String spooledFileName) {
		super.setName(spooledFileName);
	}

	public int getSpooledFileNumber() {
		return spooledFileNumber;
	}

	public void setSpooledFileNumber(int spooledFileNumber) {
		this.spooledFileNumber = spooledFileNumber;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public String getUserData() {
		return userData;
	}

	public void setUserData(String userData) {
		this.userData = userData;
	}

}

/*
 * A mutable holder for one entry. The constructor stores raw bytes, a record string and a CCSID,
 * and every other field is filled later through setters. Nothing here parses or validates input,
 * and each getter returns exactly what was set, including the same array reference. The int type
 * field is meant to hold one of the constants STATUS through SAVE_STATUS, which getTypeString
 * turns into a label by adding text looked up by key through the shared rbh handler. toString
 * trims productName and fileName, so both must be set before it is called.
 */
package com.elratia.common.core.network;

import com.elratia.common.core.util.ResourceBundleHandler;

public class LegacyDQEntry {

	/**
	 * A single handler shared by all instances; getTypeString asks it for label text by key.
	 */
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(LegacyDQEntry.class);
	
	/**
	 * Values for the type field. getTypeString maps 0 to 6 to a product label and sends every
	 * other value, including UNKNOWN (-1), to the unknown text. setType does not check that the
	 * value is one of these.
	 */
	public static final int STATUS = 0;
	public static final int ROBOT_STATUS = 1;
	public static final int X_SYS_REACT = 2;
	public static final int CONSOLE_STATUS = 3;
	public static final int X_SYS_REDIR = 4;
	public static final int MONITOR_DATA = 5;
	public static final int SAVE_STATUS = 6;
	public static final int UNKNOWN = -1;

	/**
	 * Format code constants. setFormat stores any string and does not compare it against these
	 * values.
	 */
	public static final String FORMAT_SMD = "RBNSMD";
	public static final String FORMAT_SM2 = "RBNSM2";
	public static final String FORMAT_SM3 = "RBNSM3";
	public static final String FORMAT_SM4 = "RBNSM4";
	public static final String FORMAT_SM5 = "RBNSM5";
	public static final String FORMAT_POS = "STATUS";

	// is required when distributing the status of console react and possibly
	// others like robot job to connected items.
	private boolean statusRequired;

	// is required when system is connected to a master node and a product lib
	// replicate down request is sent up to the master
	private boolean dataReplicationRequired;

	/**
	 * These fields stay null, false or 0 until their setters run. The exceptions are byteData,
	 * recordData and ccsid, which the constructor assigns.
	 */
	private String productName;
	private String productCode;
	private String recordType;
	private String relMod;
	private String fileName;
	private String statusDate;
	private String statusTime;
	private String statusKey;
	private String fromSystem;
	private String toSystem;
	private String statusSeverity;
	private String longDescription;
	private boolean statusReplyRequired;
	private byte[] statusData;
	private String statusDataAsString;
	private String recordData;
	private byte[] byteData;
	private int type;
	private int ccsid;
	private String format;
	private String jobNumber;
	private String jobName;
	private String jobUser;
	private byte[] binaryData;

	/**
	 * Only these three fields are set here. The array is stored by reference, so later changes the
	 * caller makes to byteData show up in getByteData.
	 */
	public LegacyDQEntry(byte[] byteData, String recordData, int ccsid) {
		this.byteData = byteData;
		this.ccsid = ccsid;
		this.recordData = recordData;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductName() {
		return this.productName;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductCode() {
		return this.productCode;
	}

	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}

	public String getRecordType() {
		return this.recordType;
	}

	public void setRelMod(String relMod) {
		this.relMod = relMod;
	}

	public String getRelMod() {
		return this.relMod;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return this.fileName;
	}

	public void setStatusDate(String statusDate) {
		this.statusDate = statusDate;
	}

	public String getStatusDate() {
		return this.statusDate;
	}

	public void setStatusTime(String statusTime) {
		this.statusTime = statusTime;
	}

	public String getStatusTime() {
		return this.statusTime;
	}

	public void setStatusKey(String statusKey) {
		this.statusKey = statusKey;
	}

	public String getStatusKey() {
		return this.statusKey;
	}

	public void setFromSystem(String fromSystem) {
		this.fromSystem = fromSystem;
	}

	public String getFromSystem() {
		return this.fromSystem;
	}

	public void setToSystem(String toSystem) {
		this.toSystem = toSystem;
	}

	public String getToSystem() {
		return this.toSystem;
	}

	public void setStatusSeverity(String statusSeverity) {
		this.statusSeverity = statusSeverity;
	}

	public String getStatusSeverity() {
		return this.statusSeverity;
	}

	public void setStatusReplyRequired(boolean statusReplyRequired) {
		this.statusReplyRequired = statusReplyRequired;
	}

	public boolean isStatusReplyRequired() {
		return this.statusReplyRequired;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public String getLongDescription() {
		return this.longDescription;
	}

	/**
	 * The array reference is stored without copying. The same holds for setBinaryData and
	 * setByteData.
	 */
	public void setStatusData(byte[] statusData) {
		this.statusData = statusData;
	}

	public byte[] getStatusData() {
		return this.statusData;
	}

	public void setStatusDataAsString(String statusDataAsString) {
		this.statusDataAsString = statusDataAsString;
	}

	public String getStatusDataAsString() {
		return this.statusDataAsString;
	}

	public void setRecordData(String recordData) {
		this.recordData = recordData;
	}

	public String getRecordData() {
		return this.recordData;
	}

	public void setBinaryData(byte[] binaryData) {
		this.binaryData = binaryData;
	}

	public byte[] getBinaryData() {
		return this.binaryData;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}

	public String getTypeString() {
		// For example, type 3 gives "Robot/CONSOLE " followed by the text for key "status", and
		// type 4 gives the same prefix with the "redirection" text. Any value outside 0 to 6 falls
		// to the default branch.
		switch (this.type) {
		case STATUS:
			return "Robot/NETWORK Node " + rbh.getText("status");
		case ROBOT_STATUS:
			return "Robot/SCHEDULE " + rbh.getText("status");
		case X_SYS_REACT:
			return "Robot/SCHEDULE " + rbh.getText("cross_system_react");
		case CONSOLE_STATUS:
			return "Robot/CONSOLE " + rbh.getText("status");
		case X_SYS_REDIR:
			return "Robot/CONSOLE " + rbh.getText("redirection");
		case MONITOR_DATA:
			return "Robot/MONITOR " + rbh.getText("data");
		case SAVE_STATUS:
			return "Robot/SAVE " + rbh.getText("status");
		default:
			return rbh.getText("unknown");
		}
	}

	public void setCcsid(int ccsid) {
		this.ccsid = ccsid;
	}

	public int getCcsid() {
		return this.ccsid;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getFormat() {
		return this.format;
	}

	public void setByteData(byte[] byteData) {
		this.byteData = byteData;
	}

	public byte[] getByteData() {
		return this.byteData;
	}

	public void setJobNumber(String jobNumber) {
		this.jobNumber = jobNumber;
	}

	public String getJobNumber() {
		return this.jobNumber;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getJobName() {
		return this.jobName;
	}

	public void setJobUser(String jobUser) {
		this.jobUser = jobUser;
	}

	public String getJobUser() {
		return this.jobUser;
	}

	public void setStatusRequired(boolean statusRequired) {
		this.statusRequired = statusRequired;
	}

	public boolean isStatusRequired() {
		return this.statusRequired;
	}

	public void setDataReplicationRequired(boolean dataReplicationRequired) {
		this.dataReplicationRequired = dataReplicationRequired;
	}

	public boolean isDataReplicationRequired() {
		return this.dataReplicationRequired;
	}

	@Override
	public String toString() {
		// Calling trim() on productName or fileName while either is still null throws
		// NullPointerException. recordData is appended as is, so null prints as "null". There is
		// no space before "Data:": with names "a" and "b" and data "c", the result is "Product: a
		// File: bData: c".
		return "Product: " + this.productName.trim() + "  File: "
				+ this.fileName.trim() + "Data: " + this.recordData;
	}

}

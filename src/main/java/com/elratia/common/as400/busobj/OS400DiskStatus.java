/*
 * Holds one disk unit's status as a plain bean: its identity (type, model, serial number, resource
 * name, unit and ASP number), its storage figures, its average I/O rates and its protection
 * settings. Callers fill it through setters, and the getters return the stored values unchanged,
 * with no checking or derived computation. Two methods turn the integer protection codes into
 * display text. The status text depends on the protection type, so setProtectionType must have
 * been called before getProtectionStatusString gives anything but an empty string.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.xml.XMLSerializable;

/**
 * The Disk Unit Status information contains the disk resource name, the amount disk space
 * in use, the average I/O rates and the number of bytes transferred.  It also contains
 * information about the protection of that disk.
 */
public class OS400DiskStatus extends Proxy implements XMLSerializable
{
	/**
	 * Codes for protectionType, matching the javadoc on getProtectionType; getProtectionTypeString
	 * renders 0 as "None", 1 as "Mirrored" and 2 as "Parity".
	 */
	public static final int TYPE_NONE	 = 0;
	public static final int TYPE_ACTIVE	 = 1;
	public static final int TYPE_FAILED  = 2;
	
	/**
	 * Codes for protectionStatus, rendered by getProtectionStatusString; STATUS_UNPROT renders as
	 * "Other Failed" and STATUS_PWR_LOSS as "Inaccessible", so the text follows the getter's
	 * javadoc rather than the constant names.
	 */
	public static final int STATUS_NONE		 = 0;
	public static final int STATUS_ACTIVE	 = 1;
	public static final int STATUS_FAILED	 = 2;
	public static final int STATUS_UNPROT	 = 3;
	public static final int STATUS_DEGRADED  = 4;
	public static final int STATUS_HDW_FAIL	 = 5;
	public static final int STATUS_REBUILD	 = 6;
	public static final int STATUS_NOT_RDY	 = 7;
	public static final int STATUS_WRT_PROT	 = 8;
	public static final int STATUS_BUSY		 = 9;
	public static final int STATUS_NOT_OPR	 = 10;
	public static final int STATUS_UNKNOWN	 = 11;
	public static final int STATUS_PWR_LOSS	 = 12;
	public static final int STATUS_RW_PROT	 = 13;
	
	int aspNumber;

	String type;
	String model;
	String serialNumber;
	String resourceName;
	int unitNumber;
	/**
	 * Storage figures are stored exactly as set; nothing here converts units or checks that
	 * available plus reserved fits within capacity.
	 */
	int capacity;
	int storageAvailable;
	int storageReservedForSystem;
	
	/**
	 * Average rates are kept separately for reads and writes; the totals below are set on their
	 * own and are not summed from these.
	 */
	double averageBytesWritten;
	double averageBytesRead;
	double averageWriteRequests;
	double averageReadRequests;
	
	boolean compressionActive;
	int protectionStatus;
	int protectionType;
	/**
	 * percentUsed and the totals are independent inputs: changing capacity, storageAvailable or
	 * the per-direction averages does not recompute them.
	 */
	double percentUsed;
	double totalAverageRequests;
	double totalAverageSizeRequests;

	/**
	 * Stored as given; no range such as 0 to 100 is enforced.
	 */
	double percentBusy;
	
	private static final long serialVersionUID = -8410581213450597438L;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public int getUnitNumber() {
		return unitNumber;
	}

	public void setUnitNumber(int unitNumber) {
		this.unitNumber = unitNumber;
	}

	public int getASPNumber() {
		return aspNumber;
	}

	public void setASPNumber(int aspNumber) {
		this.aspNumber = aspNumber;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public int getStorageAvailable() {
		return storageAvailable;
	}

	public void setStorageAvailable(int storageAvailable) {
		this.storageAvailable = storageAvailable;
	}

	public int getStorageReservedForSystem() {
		return storageReservedForSystem;
	}

	public void setStorageReservedForSystem(int storageReservedForSystem) {
		this.storageReservedForSystem = storageReservedForSystem;
	}

	public double getAverageBytesWritten() {
		return averageBytesWritten;
	}

	public void setAverageBytesWritten(double averageBytesWritten) {
		this.averageBytesWritten = averageBytesWritten;
	}

	public double getAverageBytesRead() {
		return averageBytesRead;
	}

	public void setAverageBytesRead(double averageBytesRead) {
		this.averageBytesRead = averageBytesRead;
	}

	public double getAverageWriteRequests() {
		return averageWriteRequests;
	}

	public void setAverageWriteRequests(double averageWriteRequests) {
		this.averageWriteRequests = averageWriteRequests;
	}

	public double getAverageReadRequests() {
		return averageReadRequests;
	}

	public void setAverageReadRequests(double averageReadRequests) {
		this.averageReadRequests = averageReadRequests;
	}

	public boolean isCompressionActive() {
		return compressionActive;
	}

	public void setCompressionActive(boolean compressionActive) {
		this.compressionActive = compressionActive;
	}

	/**
	 * none(0), active(1), failed(2), other failed(3), 
	 * degraded(4), hardware failure(5), rebuilding(6), 
	 * not ready(7), write protected(8), busy(9), 
	 * not operational(10), unknown(11), inaccessible(12), 
	 * read/write protected(13)
	 */
	public int getProtectionStatus() {
		return protectionStatus;
	}
	
	/**
	 * Returns "" whenever protectionType is TYPE_NONE, whatever the status, and also for any
	 * status outside 0 to 13. For example, type 1 with status 4 gives "Degraded", but type 0 with
	 * status 4 gives "".
	 */
	public String getProtectionStatusString(){
		String statusString = "";
		if(protectionType != OS400DiskStatus.TYPE_NONE) {
		switch(protectionStatus){
		case STATUS_NONE:
			statusString = "None";
			break;
		case STATUS_ACTIVE:
			statusString = "Active";
			break;
		case STATUS_BUSY:
			statusString = "Busy";
			break;
		case STATUS_DEGRADED:
			statusString = "Degraded";
			break;
		case STATUS_FAILED:
			statusString = "Failed";
			break;
		case STATUS_HDW_FAIL:
			statusString = "Hardware Failure";
			break;
		case STATUS_NOT_OPR:
			statusString = "Not Operational";
			break;
		case STATUS_NOT_RDY:
			statusString = "No Ready";
			break;
		case STATUS_PWR_LOSS:
			statusString = "Inaccessible";
			break;
		case STATUS_REBUILD:
			statusString = "Rebuilding";
			break;
		case STATUS_RW_PROT:
			statusString = "Read/Write Protected";
			break;
		case STATUS_UNKNOWN:
			statusString = "Unknown";
			break;
		case STATUS_UNPROT:
			statusString = "Other Failed";
			break;
		// Last case, so needing no break; an unmatched code leaves statusString as "".
		case STATUS_WRT_PROT:
			statusString = "Write Protected";
		}
		}
		return statusString;
	}

	public void setProtectionStatus(int protectionStatus) {
		this.protectionStatus = protectionStatus;
	}

	/**
	 * none(0), mirrored(1), parity(2)
	 */
	public int getProtectionType() {
		return protectionType;
	}
	
	/**
	 * Unlike the status text, this depends only on protectionType; any code other than 0, 1 or 2
	 * yields "".
	 */
	public String getProtectionTypeString(){
		String typeString = "";
		switch (protectionType) {
			case TYPE_ACTIVE:
				typeString = "Mirrored";
				break;
			case TYPE_FAILED:
				typeString = "Parity";
				break;
			case TYPE_NONE:
				typeString = "None";
				break;
		}
		return typeString;
	}

	public void setProtectionType(int protectionType) {
		this.protectionType = protectionType;
	}

	public double getPercentUsed() {
		return percentUsed;
	}

	public void setPercentUsed(double percentUsed) {
		this.percentUsed = percentUsed;
	}

	/**
	 * These accessor names differ from the field name totalAverageRequests; this pair is the only
	 * way to read or write that field.
	 */
	public double getTotalAverageIORequests() {
		return totalAverageRequests;
	}

	public void setTotalAverageIORequests(double totalAverageRequests) {
		this.totalAverageRequests = totalAverageRequests;
	}

	public double getTotalAverageSizeIORequests() {
		return totalAverageSizeRequests;
	}

	public void setTotalAverageSizeIORequests(double totalAverageSizeRequests) {
		this.totalAverageSizeRequests = totalAverageSizeRequests;
	}

	public double getPercentBusy() {
		return percentBusy;
	}

	public void setPercentBusy(double percentBusy) {
		this.percentBusy = percentBusy;
	}

}

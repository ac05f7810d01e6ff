/*
 * Holds summary status figures for a system, together with the array of its memory pools, as a
 * plain data object on Proxy. Counts and storage amounts are ints, and usage shares are floats
 * stored as given. The pool array links this object to OS400SystemPoolProxy, and OS400SystemStatus
 * extends this class with more detailed counts.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.xml.XMLSerializable;

public class OS400SystemStatusProxy extends Proxy implements XMLSerializable {

	private static final long serialVersionUID = 1461913589013712189L;
	
	private int elapsedTime;
	private int jobsInSystem;
	private int systemASP;
	private int totalAuxiliaryStorage;
	private int currentUnprotectedStorageUsed;
	private int maximumUnprotectedStorageUsed;
	/**
	 * The four percentage fields are stored without range checks, so a value outside 0 to 100 is
	 * kept as passed.
	 */
	private float percentPermanentAddresses;
	private float percentProcessingUnitUsed;
	private float percentSystemASPUsed;
	private float percentTemporaryAddresses;

	/**
	 * Null until setOS400SystemPools is called, so callers must handle a missing pool list.
	 */
	private OS400SystemPoolProxy[] os400SystemPools;

	
	public int getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(int elapsedTime) {
		this.elapsedTime = elapsedTime;
	}

	public int getJobsInSystem() {
		return jobsInSystem;
	}

	public void setJobsInSystem(int jobsInSystem) {
		this.jobsInSystem = jobsInSystem;
	}

	public int getSystemASP() {
		return systemASP;
	}

	public void setSystemASP(int systemASP) {
		this.systemASP = systemASP;
	}

	public int getTotalAuxiliaryStorage() {
		return totalAuxiliaryStorage;
	}

	public void setTotalAuxiliaryStorage(int totalAuxiliaryStorage) {
		this.totalAuxiliaryStorage = totalAuxiliaryStorage;
	}
	
	public float getPercentPermanentAddresses() {
		return percentPermanentAddresses;
	}

	public void setPercentPermanentAddresses(float percentPermanentAddresses) {
		this.percentPermanentAddresses = percentPermanentAddresses;
	}

	public float getPercentProcessingUnitUsed() {
		return percentProcessingUnitUsed;
	}

	public void setPercentProcessingUnitUsed(float percentProcessingUnitUsed) {
		this.percentProcessingUnitUsed = percentProcessingUnitUsed;
	}

	public float getPercentSystemASPUsed() {
		return percentSystemASPUsed;
	}

	public void setPercentSystemASPUsed(float percentSystemASPUsed) {
		this.percentSystemASPUsed = percentSystemASPUsed;
	}

	public float getPercentTemporaryAddresses() {
		return percentTemporaryAddresses;
	}

	public void setPercentTemporaryAddresses(float percentTemporaryAddresses) {
		this.percentTemporaryAddresses = percentTemporaryAddresses;
	}

	public int getCurrentUnprotectedStorageUsed() {
		return currentUnprotectedStorageUsed;
	}

	public void setCurrentUnprotectedStorageUsed(int currentUnprotectedStorageUsed) {
		this.currentUnprotectedStorageUsed = currentUnprotectedStorageUsed;
	}

	public int getMaximumUnprotectedStorageUsed() {
		return maximumUnprotectedStorageUsed;
	}

	public void setMaximumUnprotectedStorageUsed(int maximumUnprotectedStorageUsed) {
		this.maximumUnprotectedStorageUsed = maximumUnprotectedStorageUsed;
	}

	/**
	 * Returns the stored array itself, so a change to an element by the caller is seen by every
	 * holder of this object.
	 */
	public OS400SystemPoolProxy[] getOS400SystemPools() {
		return os400SystemPools;
	}

	/**
	 * Stores the caller's array reference without copying it, so later changes to that array show
	 * through this object.
	 */
	public void setOS400SystemPools(OS400SystemPoolProxy[] os400SystemPools) {
		this.os400SystemPools = os400SystemPools;
	}
}

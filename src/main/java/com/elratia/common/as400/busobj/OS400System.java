/*
 * Holds identity, release level and processor and licence counts for one system as a plain data
 * object on Proxy. Each value is set and read through its own getter and setter, and no value is
 * derived from another. getName and getDescription are overridden to return the system field and
 * the model number, so a generic Proxy reader sees those two values.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.Proxy;

public class OS400System extends Proxy {
	private static final long serialVersionUID = 7550564954023789037L;
	/**
	 * Backs both getSystem and getName; setSystem is the only way to change what getName returns.
	 */
	private String system;
	private int version;
	private int modification;
	private int release;
	/**
	 * Kept as its own value. Setting version, release or modification does not update it, so the
	 * caller must set it to match.
	 */
	private int verRelMod;
	private String serialNumber;
	private String modelNumber;
	private String featureCode;
	private int partition;
	private int systemProcessors;
	private int partitionProcessors;
	private int realPartitionProcessors;
	private int onDemandProcessors;
	private int osLicenses;
	/**
	 * Stored as text, not as a boolean, and passed through unchanged, as is capped below.
	 */
	private String shared;
	private String capped;
	private int poolProcessors;
	private String aspGroupName;

	/**
	 * Returns the system field, not the name held by Proxy, so a value stored through the
	 * inherited setName is not what this returns.
	 */
	public String getName() {
		return system;
	}

	/***
	 * Returns the system's model number
	 */
	public String getDescription() {
		return modelNumber;
	}
	
	public void setSystem(String system) {
		this.system = system;
	}
	
	public String getSystem() {
		return system;
	}
	
	public void setVersion(int version) {
		this.version = version;
	}
	
	public int getVersion() {
		return version;
	}
	
	public void setRelease(int release) {
		this.release = release;
	}
	
	public int getRelease() {
		return release;
	}

	public void setModification(int modification) {
		this.modification = modification;
	}
	
	public int getModification() {
		return modification;
	}

	public void setVerRelMod(int verRelMod) {
		this.verRelMod = verRelMod;
	}
	
	public int getVerRelMod() {
		return verRelMod;
	}

	public String getFeatureCode() {
		return featureCode;
	}
	
	public void setFeatureCode(String featureCode) {
		this.featureCode = featureCode;
	}

	public String getModelNumber() {
		return modelNumber;
	}
	
	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}

	public int getPartition() {
		return partition;
	}
	
	public void setPartition(int partition) {
		this.partition = partition;
	}

	public String getSerialNumber() {
		return serialNumber;
	}
	
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	
	public int getSystemProcessors() {
		return systemProcessors;
	}
	
	public void setSystemProcessors(int systemProcessors) {
		this.systemProcessors = systemProcessors;
	}
	
	public int getPartitionProcessors() {
		return partitionProcessors;
	}
	
	public void setPartitionProcessors(int partitionProcessors) {
		this.partitionProcessors = partitionProcessors;
	}
	
	public int getRealPartitionProcessors() {
		return realPartitionProcessors;
	}
	
	public void setRealPartitionProcessors(int realPartitionProcessors) {
		this.realPartitionProcessors = realPartitionProcessors;
	}
	
	public int getOnDemandProcessors() {
		return onDemandProcessors;
	}
	
	/**
	 * Writes the onDemandProcessors field that getOnDemandProcessors returns; the setter name
	 * leaves off "Processors".
	 */
	public void setOnDemand(int onDemandProcessors) {
		this.onDemandProcessors = onDemandProcessors;
	}

	public int getOSLicenses() {
		return osLicenses;
	}	
	
	public void setOSLicenses(int osLicenses) {
		this.osLicenses = osLicenses;
	}

	public String getShared() {
		return shared;
	}

	public void setShared(String shared) {
		this.shared = shared;
	}

	public String getCapped() {
		return capped;
	}
	
	public void setCapped(String capped) {
		this.capped = capped;
	}
	
	public int getPoolProcessors() {
		return poolProcessors;
	}
	
	public void setPoolProcessors(int poolProcessors) {
		this.poolProcessors = poolProcessors;
	}
	
	public String getASPGroupName() {
		return aspGroupName;
	}
	
	public void setASPGroupName(String aspGroupName) {
		this.aspGroupName = aspGroupName;
	}
};

/*
 * Holds the figures for one memory pool as a plain data object on Proxy, for a caller to fill and
 * read. Sizes, thread limits and identifiers are ints, and the fault, page and state-transition
 * rates are floats. Int constants name the sort keys a caller can pick from. Each value is stored
 * as given and none is derived from another.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.xml.XMLSerializable;

/**
 * Declares XMLSerializable but adds no methods for it; the data is exposed only through the
 * getters and setters below.
 */
public class OS400SystemPoolProxy extends Proxy implements XMLSerializable {

	private static final long serialVersionUID = 7492190059790894828L;
	
	/**
	 * Sort keys 1 to 9, read by no method here. SORT_DESCRIPTION refers to the pool description
	 * field.
	 */
	public static final int SORT_POOL_IDENTIFIER = 1;
	public static final int SORT_POOL_NAME = 2;
	public static final int SORT_POOL_SIZE = 3;
	public static final int SORT_RESERVED_SIZE = 4;
	public static final int SORT_MAXIMUM_ACTIVE_THREADS = 5;
	public static final int SORT_SUBSYSTEM_NAME = 6;
	public static final int SORT_LIBRARY = 7;
	public static final int SORT_PAGING_OPTION = 8;
	public static final int SORT_DESCRIPTION = 9;
	
	private int poolIdentifier;
	/**
	 * Kept apart from the name inherited from Proxy. setPoolName does not change getName, and
	 * getName does not return the pool name.
	 */
	private String poolName;
	private int poolSize;
	private int reservedSize;
	private int maximumActiveThreads;
	/**
	 * Rate values from here to activeToIneligible are floats and may carry fractions. None is
	 * checked for range or sign.
	 */
	private float databaseFaults;
	private float databasePages;
	private float nonDatabaseFaults;
	private float nonDatabasePages;
	private float activeToWait;
	private float waitToIneligible;
	private float activeToIneligible;
	private String subsystemName;
	private String library;
	private String pagingOption;
	/**
	 * Separate from Proxy's description. This class does not override getDescription, so the
	 * inherited one does not return this field.
	 */
	private String poolDescription;
	

	public int getPoolIdentifier() {
		return poolIdentifier;
	}
	
	public void setPoolIdentifier(int poolIdentifier){
		this.poolIdentifier = poolIdentifier;
	}
	
	public String getPoolName() {
		return poolName;
	}
	
	public void setPoolName(String poolName) {
		this.poolName = poolName;
	}
	
	public int getPoolSize() {
		return poolSize;
	}
	
	public void setPoolSize(int poolSize) {
		this.poolSize = poolSize;
	}
	
	public int getReservedSize() {
		return reservedSize;
	}

	public void setReservedSize(int reservedSize) {
		this.reservedSize = reservedSize;
	}
	
	public int getMaximumActiveThreads() {
		return maximumActiveThreads;
	}
	
	public void setMaximumActiveThreads(int maximumActiveThreads) {
		this.maximumActiveThreads = maximumActiveThreads;
	}
	
	public float getDatabasePages() {
		return databasePages;
	}
	
	public void setDatabasePages(float databasePages) {
		this.databasePages = databasePages;
	}
	
	public float getDatabaseFaults() {
		return databaseFaults;
	}
	
	public void setDatabaseFaults(float databaseFaults) {
		this.databaseFaults = databaseFaults;
	}
	
	public float getNonDatabasePages() {
		return nonDatabasePages;
	}
	
	public void setNonDatabasePages(float nonDatabasePages) {
		this.nonDatabasePages = nonDatabasePages;
	}
	
	public float getNonDatabaseFaults() {
		return nonDatabaseFaults;
	}
	
	public void setNonDatabaseFaults(float nonDatabaseFaults) {
		this.nonDatabaseFaults = nonDatabaseFaults;
	}

	public float getActiveToIneligible() {
		return activeToIneligible;
	}

	/**
	 * Writes the field read by getActiveToIneligible; note the short spelling "Ineligle" in the
	 * setter name.
	 */
	public void setActiveToIneligle(float activeToIneligible) {
		this.activeToIneligible = activeToIneligible;
	}
	
	public float getActiveToWait() {
		return activeToWait;
	}
	
	public void setActiveToWait(float activeToWait) {
		this.activeToWait = activeToWait;
	}

	public float getWaitToIneligible() {
		return waitToIneligible;
	}
	
	/**
	 * Writes the field read by getWaitToIneligible, with the same short spelling in its name as
	 * setActiveToIneligle.
	 */
	public void setWaitToIneligle(float waitToIneligible) {
		this.waitToIneligible = waitToIneligible;
	}
	
	public String getSubsystemName() {
		return subsystemName;
	}
	
	public void setSubsystemName(String subsystemName) {
		this.subsystemName = subsystemName;
	}
	
	public String getLibrary() {
		return library;
	}
	
	public void setLibrary(String library) {
		this.library = library;
	}
	
	public String getPagingOption() {
		return pagingOption;
	}
	
	public void setPagingOption(String pagingOption) {
		this.pagingOption = pagingOption;
	}

	public String getPoolDescription() {
		return poolDescription;
	}
	
	public void setPoolDescription(String poolDescription) {
		this.poolDescription = poolDescription;
	}
}

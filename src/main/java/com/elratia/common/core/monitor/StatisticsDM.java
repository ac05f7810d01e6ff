package com.elratia.common.core.monitor;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.network.LegacyDQEntry;

/**
 * This provides the interface to interface driven statistics parsing/consumption.
 * 
 */
public interface StatisticsDM {
	/**
	 * This is the name under which the manager is looked up.
	 */
	public static final String MANAGER_NAME = "MONITOR.StatisticsDM";

	/**
	 * This method consumes statistics driven inputs.
	 * 
	 * @param libraryName String containing the library name.
	 * @throws ResourceUnavailableException
	 */
	public boolean process(String libraryName) throws ResourceUnavailableException;

	/**
	 * Handles one LegacyDQEntry along with its session, source and job name.
	 */
	public void processPCGraph(LegacyDQEntry entry, String session, String src, String jobName);
}

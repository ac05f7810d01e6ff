package com.elratia.common.core.schedule;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.network.DataReplicationRequest;

/**
 * Defines an interface for manipulating the queue of Automation Scheduler merge requests.
 * 
 *
 */
public interface ScheduleMergeRequestDM extends IAbstractManager {
	/**
	 * Lookup key for this manager. It uses the "SCHEDULE." prefix, not "COMMON.".
	 */
	public static final String MANAGER_NAME = "SCHEDULE.MergeRequest";

	/**
	 * Fetches the pending merge requests.
	 * 
	 * @return array of requests ready to be sent over the wire
	 * @throws ResourceUnavailableException if the requests cannot be fetched
	 */
	public DataReplicationRequest[] getMergeRequests() throws ResourceUnavailableException;

	/**
	 * Erases the merge data for a given merge key.
	 * 
	 * @param mergeKey - The merge key of the merge data to delete
	 */
	public void deleteScheduleJobMergeData(String mergeKey);
}

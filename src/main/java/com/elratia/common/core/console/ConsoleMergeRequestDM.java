/*
 * Declares a data manager named CONSOLE.MergeRequest that lists merge requests and deletes merge
 * data for message sets, keyed by int, or message groups, keyed by String.
 */
package com.elratia.common.core.console;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.network.DataReplicationRequest;

public interface ConsoleMergeRequestDM extends IAbstractManager {
	
	public static final String MANAGER_NAME = "CONSOLE.MergeRequest";
	
	DataReplicationRequest[] getMergeRequests() throws ResourceUnavailableException;
	void deleteMessageSetMergeData(int mergeNumber);
	void deleteMessageGroupMergeData(String mergeNumber);
}

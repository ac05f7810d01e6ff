/*
 * Command object that holds an array of data replication requests for a reports merge.
 */
package com.elratia.common.tl.reports;

import com.elratia.common.core.network.DataReplicationRequest;
import com.elratia.common.tl.processor.Command;

public class ReportsMergeCommand extends Command {

	private DataReplicationRequest[] replicationRequests;

	public DataReplicationRequest[] getDataReplicationRequests() {
		return replicationRequests;
	}

	/**
	 * Keeps the caller's array itself, not a copy, and stores null unchecked.
	 */
	public void setDataReplicationRequests(DataReplicationRequest[] replicationRequests) {
		this.replicationRequests = replicationRequests;
	}
}

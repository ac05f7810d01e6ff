/*
 * Response whose payload is the array of data replication requests given to its constructor,
 * passed on to the inherited setResponse.
 */
package com.elratia.common.tl.reports;

import com.elratia.common.core.network.DataReplicationRequest;
import com.elratia.common.tl.processor.CommandResponse;

public class ReportsMergeResponse extends CommandResponse {
	public ReportsMergeResponse(DataReplicationRequest[] requestsToProcess) {
		setResponse(requestsToProcess);
	}
}

/*
 * Response whose payload is the array of data replication requests given to its constructor,
 * passed on to the inherited setResponse.
 */
package com.elratia.common.tl.schedule;

import com.elratia.common.core.network.DataReplicationRequest;
import com.elratia.common.tl.processor.CommandResponse;

public class ScheduleMergeResponse extends CommandResponse {
	public ScheduleMergeResponse(DataReplicationRequest[] requestsToProcess) {
		setResponse(requestsToProcess);
	}
}

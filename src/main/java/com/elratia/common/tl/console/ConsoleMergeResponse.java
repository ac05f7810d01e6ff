/*
 * Wraps replication requests as the response payload for a console merge.
 */
package com.elratia.common.tl.console;

import com.elratia.common.core.network.DataReplicationRequest;
import com.elratia.common.tl.processor.CommandResponse;

public class ConsoleMergeResponse extends CommandResponse {
   /**
    * Hands the array straight to setResponse without checking it.
    */
   public ConsoleMergeResponse(DataReplicationRequest[] replRequests) {
      this.setResponse(replRequests);
   }
}

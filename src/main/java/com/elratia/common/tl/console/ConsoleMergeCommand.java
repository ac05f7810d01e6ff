/*
 * Carries an array of data replication requests as a Command; callers set it before the command is
 * dispatched and read it back unchanged.
 */
package com.elratia.common.tl.console;

import com.elratia.common.core.network.DataReplicationRequest;
import com.elratia.common.tl.processor.Command;

public class ConsoleMergeCommand extends Command {
   /**
    * Null until the setter runs; the array reference is stored and returned as is, not copied.
    */
   private DataReplicationRequest[] replicationRequests;

   public ConsoleMergeCommand() {}

   public DataReplicationRequest[] getDataReplicationRequests() {
      return replicationRequests;
   }

   public void setDataReplicationRequests(DataReplicationRequest[] replicationRequests) {
      this.replicationRequests = replicationRequests;
   }
}

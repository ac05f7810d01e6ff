package com.elratia.common.tl.console;

import com.elratia.common.core.console.CrossSystemReply;
import com.elratia.common.tl.processor.Command;

/**
 * Command carrying one CrossSystemReply, exposed through the replyHistory accessor names.
 */
public class ReplyHistoryCommand extends Command {
   private CrossSystemReply xReply;

   /**
    * @return Returns the replyHistory.
    */
   public CrossSystemReply getReplyHistory() {
      return xReply;
   }

   /**
    * @param replyHistory The replyHistory to set.
    */
   public void setReplyHistory(CrossSystemReply replyHistory) {
      this.xReply = replyHistory;
   }
}

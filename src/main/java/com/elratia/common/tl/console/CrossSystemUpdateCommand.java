package com.elratia.common.tl.console;

import com.elratia.common.core.console.CrossSystemUpdate;
import com.elratia.common.tl.processor.Command;

/**
 * Command carrying a single CrossSystemUpdate; the field stays null until the setter is called.
 */
public class CrossSystemUpdateCommand extends Command {
   private CrossSystemUpdate xSysUpdate;

   /**
    * @return Returns the xSysUpdate.
    */
   public CrossSystemUpdate getXSysUpdate() {
      return xSysUpdate;
   }

   /**
    * @param xSysUpdate The xSysUpdate to set.
    */
   public void setXSysUpdate(CrossSystemUpdate xSysUpdate) {
      this.xSysUpdate = xSysUpdate;
   }
}

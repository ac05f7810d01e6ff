package com.elratia.common.tl.console;

import com.elratia.common.core.console.CrossSystemRedirection;
import com.elratia.common.tl.processor.Command;

/**
 * Command carrying a single CrossSystemRedirection; the field stays null until the setter is
 * called.
 */
public class CrossSystemRedirectionCommand extends Command {
   private CrossSystemRedirection xSysRedir;

   /**
    * @return Returns the xSysRedir.
    */
   public CrossSystemRedirection getXSysRedir() {
      return xSysRedir;
   }

   /**
    * @param xSysRedir The xSysRedir to set.
    */
   public void setXSysRedir(CrossSystemRedirection xSysRedir) {
      this.xSysRedir = xSysRedir;
   }
}

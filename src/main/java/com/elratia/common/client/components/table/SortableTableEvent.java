/*
 * An event object that a SortableTable sends with a result code of UNKNOWN, FAILURE or SUCCESS and
 * a consumed flag that listeners can set. Codes outside -1 to 1 are stored as UNKNOWN.
 */
package com.elratia.common.client.components.table;

import java.util.EventObject;

public class SortableTableEvent extends EventObject
{
   static final public int   UNKNOWN  = -1;
   static final public int   FAILURE  = 0;
   static final public int   SUCCESS  = 1;

   /**
    * Starts false and can only be set to true through consume.
    */
   private boolean           isConsumed = false;
   private int               result = UNKNOWN;

   public SortableTableEvent(SortableTable source)
   {
      super(source);
   }
   
   public SortableTableEvent(SortableTable source, int result)
   {
      super(source);
      // Clamps the code to the three constants; for example, 5 or -3 is stored as UNKNOWN.
      if (result >= UNKNOWN && result <= SUCCESS) {
         this.result = result;
      } else {
         this.result = UNKNOWN;
      }
   }

   public void consume()
   {
      isConsumed = true;
   }

   public boolean isConsumed()
   {
      return isConsumed;
   }
   
   public int getResult()
   {
      return result;
   }

   public String toString()
   {
      StringBuffer buf = new StringBuffer("SortableTableEvent [");
      buf.append("result=");
      switch (result) {
         case FAILURE:
            buf.append("FAILURE");
            break;
         case SUCCESS:
            buf.append("SUCCESS");
            break;
         // Any code other than FAILURE or SUCCESS prints as the unknown label.
         default:
            buf.append("UKNOWN");
            break;
      }

      buf.append(", source=" + source);
      buf.append("]");

      return buf.toString();
   }
}

/*
 * Collects exceptions and lets a caller step through them with a cursor. nextError moves a
 * position that starts before the first entry, and getErrorObject and getErrorText read the
 * exception at that position. resetErrorPosition moves the cursor back to the start.
 * getOptionPaneMessage and getExceptions read the whole list without using the cursor. A caller
 * must get true from nextError before reading the current error.
 */
package com.elratia.common.core.access;

import com.elratia.common.core.busobj.CommonVersionedObject;

import java.util.ArrayList;

public class ExceptionErrorList extends CommonVersionedObject implements ErrorList
{
   private static final long serialVersionUID = -6327854781365593606L;
   
   /**
    * The value -1 means the cursor sits before the first entry, and getErrorObject throws while it
    * stays there.
    */
   private static final int RESET_POSITION = -1;
   int position = RESET_POSITION;

   /**
    * The list starts with capacity zero and grows with each addException.
    */
   ArrayList<Exception> exceptions = new ArrayList<Exception>(0);

   /*
    * @see com.elratia.common.core.access.ErrorList#getErrorCount()
    */
   public int getErrorCount()
   {
      return exceptions.size();
   }

   /*
    * @see com.elratia.common.core.access.ErrorList#resetErrorPosition()
    */
   public void resetErrorPosition()
   {
      position = RESET_POSITION;
   }

   /*
    * @see com.elratia.common.core.access.ErrorList#nextError()
    */
   public boolean nextError()
   {
      boolean result = true;
      // With two exceptions the position goes from -1 to 0 to 1. A third call sees 1 + 1 >= 2,
      // returns false and leaves the position at 1.
      if (position + 1 >= exceptions.size())
         result = false;
      else
         ++position;

      return result;
   }

   /*
    * @see com.elratia.common.core.access.ErrorList#getErrorText()
    */
   public String getErrorText()
   {
      // The cast holds because only Exception instances are stored. This method throws in the same
      // cases as getErrorObject.
      return ((Exception)getErrorObject()).getMessage();
   }

   /*
    * @see com.elratia.common.core.access.ErrorList#getErrorObject()
    */
   public Object getErrorObject()
   {
      if (exceptions.size() == 0)
         throw new RuntimeException("There are no errors to report!");

      if (position < 0)
         throw new RuntimeException("Error position is not set.  Use nextError() or resetErrorPosition().");

      return exceptions.get(position);
   }

   /*
    * @see com.elratia.common.core.access.ErrorList#getOptionPaneMessage()
    */
   public String getOptionPaneMessage()
   {
      // An empty list gives fixed text rather than an empty string.
      if (exceptions.size() == 0)
         return "There are no errors.";

      StringBuffer buffer = new StringBuffer();
      for(int i = 0; i < exceptions.size(); i++)
      {
         Exception e = exceptions.get(i);
         // Newlines go only between messages, so messages "a" and "b" give "a\nb" with no trailing
         // newline.
         if (i > 0)
            buffer.append("\n");

         buffer.append(e.getMessage());
      }

      return buffer.toString();
   }
   
   public Exception[] getExceptions() {
	   // The array is sized exactly to the list, so toArray fills it in place.
	   Exception[] result = new Exception[exceptions.size()];
	   exceptions.toArray(result);
	   return result;
   }

   public void addException(Exception e)
   {
      exceptions.add(e);
   }
}

package com.elratia.common.core.busobj;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.TimeZone;

/**
 * 
 * This class represents a timestamp that can be localized for display purposes,
 * keeping the time zone in which it was originally created.
 * 
 */
public class LocalizedTimestamp extends Timestamp implements Serializable, TimeZoneWrapper
{
   private static final long serialVersionUID = 5547594811645161111L;

   /**
    * Never reassigned in the code shown, so every instance reports the local zone regardless of
    * where the source timestamp came from.
    */
   private TimeZone originalTimezone = LocalizedDate.LOCAL_TIMEZONE;

   /**
    * 
    * Creates a localized timestamp object using the given timestamp as a backing store.
    * 
    * @param date the timestamp backing store
    */
   public LocalizedTimestamp(Timestamp date)
   {
      // Only the millisecond value is copied, so the source's extra nanosecond precision beyond
      // milliseconds is not carried over; a null argument throws here.
      super(date.getTime());
   }

   @Override
   public TimeZone getTimeZone()
   {
      return originalTimezone;
   }

   /**
    * Returns a string representation of the received object.
    * 
    * @return the string.
    */
   @Override
   public String toString()
   {
      // Formats in the stored zone rather than through the usual timestamp format.
      return LocalizedDate.toString(this, getTimeZone());
   }

}

/*
 * Wraps a java.sql.Time value and captures LocalizedDate's shared zone at construction. It formats
 * itself through LocalizedDate's package-level toString, so the zone ID is appended only if the
 * shared zone changes afterwards.
 */
package com.elratia.common.core.busobj;

import java.io.Serializable;
import java.sql.Time;
import java.util.TimeZone;

@SuppressWarnings("serial")
public class LocalizedTime extends Time implements Serializable, TimeZoneWrapper {
   private static final long serialVersionUID = 5547594811645162222L;

   private TimeZone originalTimezone;

   public LocalizedTime(Time aTime) {
      super(aTime.getTime());
      originalTimezone = LocalizedDate.LOCAL_TIMEZONE;
   }

   @Override
   public TimeZone getTimeZone() {
      return originalTimezone;
   }

   @Override
   public String toString() {
      return LocalizedDate.toString(this, this.getTimeZone());
   }

}

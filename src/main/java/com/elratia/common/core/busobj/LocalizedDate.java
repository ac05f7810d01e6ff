/*
 * Pairs a java.sql.Date instant with the time zone it belongs to, and uses a shared static zone
 * when the zone given is null or omitted. correctTime shifts any date's milliseconds by the JVM
 * default zone's offset minus the date's own zone offset, and it uses the shared zone for plain
 * dates. toString appends the zone ID only when it differs from the shared zone, and LocalizedTime
 * reuses that helper.
 */
package com.elratia.common.core.busobj;

import com.elratia.common.core.util.DateTranslator;

import java.io.Serializable;
import java.sql.Date;
import java.util.TimeZone;

@SuppressWarnings("serial")
public class LocalizedDate extends Date implements Serializable, TimeZoneWrapper {

   private static final long serialVersionUID = 5547594811645163333L;
   /**
    * Read by every constructor without an explicit zone and by LocalizedTime; tests also assign it
    * directly, which is why getLocalTimeZone guards against null.
    */
   static TimeZone LOCAL_TIMEZONE = TimeZone.getDefault();

   private TimeZone originalTimezone;

   public LocalizedDate(long date) {
      this(date, LOCAL_TIMEZONE);
   }

   @SuppressWarnings("deprecation")
   public LocalizedDate(long date, TimeZone timezone) {
      super(date);

      if (timezone == null) {
         originalTimezone = LOCAL_TIMEZONE;
      } else {
         originalTimezone = timezone;
      }
   }

   public LocalizedDate(java.util.Date o) {
      this(o.getTime(), LOCAL_TIMEZONE);
   }

   public LocalizedDate(java.util.Date o, TimeZone tz) {
      this(o.getTime(), tz);
   }

   public TimeZone getTimeZone() {
      return originalTimezone;
   }

   static public void setLocalTimeZone(TimeZone defaultTimeZone) {
      if (defaultTimeZone == null) {
         LOCAL_TIMEZONE = TimeZone.getDefault();
      } else {
         LOCAL_TIMEZONE = defaultTimeZone;
      }
   }

   static public TimeZone getLocalTimeZone() {
      if (LOCAL_TIMEZONE != null) {
         return LOCAL_TIMEZONE;
      } else {
         return TimeZone.getDefault();
      }
   }

   @SuppressWarnings("deprecation")
   static public void correctTime(java.util.Date date) {
      TimeZone sysTZ = TimeZone.getDefault();
      TimeZone ldTZ = LOCAL_TIMEZONE;

      // assume that a TimeZoneWrapper keeps track of its timezone's correct offset
      if (date instanceof TimeZoneWrapper) {
         ldTZ = ((TimeZoneWrapper) date).getTimeZone();
      }

      long time = date.getTime();

      // Example: a JVM default of +1h and a stored zone of +4h gives time + 3600000 - 14400000,
      // moving the value back three hours. Both offsets are looked up at the original instant.
      time = time + sysTZ.getOffset(time) - ldTZ.getOffset(time);
      date.setTime(time);
   }

   public String toString() {
      return LocalizedDate.toString(this, this.getTimeZone());
   }

   static String toString(java.util.Date d, TimeZone tz) {
      String ret = DateTranslator.formatDateTime(d, tz);
      if (!LOCAL_TIMEZONE.equals(tz)) {
         ret += " " + tz.getID();
      }

      return ret;

   }

}

/*
 * Holds a wall-clock time as range-checked hour, minute and second fields, plus an optional
 * whole-hour timezone offset where -9999 means none. Every constructor funnels into the
 * four-argument one, which calls each validating setter, so an out-of-range part fails
 * construction with IllegalArgumentException. Ordering, equality and hashing all reduce the time
 * to the packed getHHMMSS integer and ignore the timezone, so 12:34 at -6 equals 12:34 at -7. The
 * text forms pad each part to two digits and join the parts with an optional separator.
 */
package com.elratia.common.core.busobj;

import com.elratia.common.core.util.MessageUtil;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLSerializable;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeOfDay extends CommonVersionedObject implements XMLSerializable, Comparable {

	/*
	 * Constants and static fields
	 */
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(TimeOfDay.class);
	
	public static final int MINIMUM_HOUR = 0;
	public static final int MAXIMUM_HOUR = 23;
	
	public static final int MINIMUM_MINUTE = 0;
	public static final int MAXIMUM_MINUTE = 59;
	
	public static final int MINIMUM_SECOND = 0;
	public static final int MAXIMUM_SECOND = 59;
	
	public static final int MINIMUM_TIMEZONE = -23;
	public static final int MAXIMUM_TIMEZONE = 23;
	
	// Common timezones, as hour offsets from GMT
	public static final int GMT = 0;
	public static final int EST = -5;
	public static final int EDT = -4;
	public static final int CST = -6;
	public static final int CDT = -5;
	public static final int MST = -7;
	public static final int MDT = -6;
	public static final int PST = -8;
	public static final int PDT = -7;
	
	public static final int TIMEZONE_NOT_SPECIFIED = -9999;
	
	private static final long serialVersionUID = -4202241995475859388L;
	
	
	/**
	 * Reads hour, minute and second from a calendar in the JVM's default zone, drops milliseconds,
	 * and leaves the timezone unspecified.
	 */
	public static TimeOfDay getCurrentTimeOfDay() {
		GregorianCalendar cal = new GregorianCalendar();
		TimeOfDay tod = new TimeOfDay(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
		
		return tod;
	}

	/*
	 * Fields
	 */
	private int hour;
	private int minute;
	private int second;
	
	private int timezone;
	
	/**
	 * Compares packed HHMMSS integers, which sort like the times because minutes and seconds stay
	 * below 100; for example, 09:59:59 packs to 95959 and 10:00:00 to 100000. A ClassCastException
	 * from a non-TimeOfDay argument is rethrown as a RuntimeException that names the argument's
	 * class.
	 */
	public int compareTo(Object candidate) {
		ValidationHelper.checkForNull("Comparison object", candidate);
		
		TimeOfDay tod;
		try {
			tod = (TimeOfDay)candidate;
		} catch (ClassCastException cce) {
			String msg = MessageUtil.formatMsg("An attempt was made to compare a(n) {0} object to a TimeOfDay object.", candidate.getClass().getName());
			throw new RuntimeException(msg, cce);
		}
		
		int candidateTime = tod.getHHMMSS();
		int thisTime = this.getHHMMSS();
		
		if (thisTime < candidateTime) {
			return -1;
		} else if (thisTime > candidateTime) {
			return 1;
		}
		
		return 0;
	}
	
	/**
	 * Null gives false here, but any other non-TimeOfDay object makes compareTo throw instead of
	 * returning false.
	 */
	public boolean equals(Object candidate) {
		if (candidate == null) {
			return false;
		}
		
		int compareResult = compareTo(candidate);
		
		return (compareResult == 0);
	}
	
	/**
	 * Consistent with equals: based on the HHMMSS value only, ignoring the timezone.
	 */
	public int hashCode() {
		return getHHMMSS();
	}
	
	public TimeOfDay() {
		this(0, 0, 0, TIMEZONE_NOT_SPECIFIED);
	}
	
	public TimeOfDay(int hours, int minutes, int seconds) {
		this(hours, minutes, seconds, TIMEZONE_NOT_SPECIFIED);
	}
	
	/**
	 * The setters run in hour, minute, second, timezone order, so the first invalid part decides
	 * which message is thrown.
	 */
	public TimeOfDay(int hours, int minutes, int seconds, int timezone) {
		setHour(hours);
		setMinute(minutes);
		setSecond(seconds);
		setTimezone(timezone);
	}
	
	public TimeOfDay(int hhmm) {
		this(hhmm, TIMEZONE_NOT_SPECIFIED);
	}
	
	public TimeOfDay(int hhmm, int timezone) {
		// An argument such as 2345 splits into hour 23 and minute 45 with seconds 0; 1275 would
		// give minute 75 and be rejected by setMinute.
		this(hhmm / 100, hhmm % 100, 0, timezone);
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getSecond() {
		return second;
	}
	
	public int getTimezone() {
		return timezone;
	}
	
	public boolean isTimezoneSpecified() {
		return (timezone != TIMEZONE_NOT_SPECIFIED);
	}

	public int getHHMM() {
		return (hour * 100) + minute;
	}
	
	public int getHHMMSS() {
		// Packs as hour*10000 + minute*100 + second, so 12:35:09 gives 123509.
		return (hour * 10000) + (minute * 100) + second;
	}
	
	/**
	 * A null separator is treated as empty; hour and minute come from toStringHHMM, so 12:05:29
	 * with ":" gives "12:05:29".
	 */
	public String toStringHHMMSS(String separator) {
		if (separator == null) {
			separator = "";
		}
		
		String ss = Integer.toString(second);
		
		if (ss.length() == 1) {
			ss = "0" + ss;
		}
		
		return toStringHHMM(separator) + separator + ss;
	}
	
	public String toStringHHMMSS() {
		return toStringHHMMSS("");
	}
	
	public String toStringHHMM(String separator) {
		if (separator == null) {
			separator = "";
		}
		
		String h = Integer.toString(hour);
		String m = Integer.toString(minute);
		
		// After validation no part is negative or above 59, so a single digit means 0 to 9 and one
		// leading zero suffices.
		if (h.length() == 1) {
			h = "0" + h;
		}
		
		if (m.length() == 1) {
			m = "0" + m;
		}
		
		return h + separator + m;
	}
	
	public String toStringHHMM() {
		return toStringHHMM("");
	}
	
	public void setHour(int hour) {
		if (hour < MINIMUM_HOUR  ||  hour > MAXIMUM_HOUR) {
			throw new IllegalArgumentException(MessageUtil.formatMsg(rbh.getMsg("hour_outside_range"), Integer.toString(MINIMUM_HOUR), Integer.toString(MAXIMUM_HOUR)));
		}

		this.hour = hour;
	}

	public void setMinute(int minute) {
		if (minute < MINIMUM_MINUTE  ||  minute > MAXIMUM_MINUTE) {
			throw new IllegalArgumentException(MessageUtil.formatMsg(rbh.getMsg("minute_outside_range"), Integer.toString(MINIMUM_MINUTE), Integer.toString(MAXIMUM_MINUTE)));
		}

		this.minute = minute;
	}

	public void setSecond(int second) {
		if (second < MINIMUM_SECOND  ||  second > MAXIMUM_SECOND) {
			throw new IllegalArgumentException(MessageUtil.formatMsg(rbh.getMsg("second_outside_range"), Integer.toString(MINIMUM_SECOND), Integer.toString(MAXIMUM_SECOND)));
		}

		this.second = second;
	}
	
	public void setTimezone(int timezone) {
		// The sentinel is let through explicitly because -9999 lies far below MINIMUM_TIMEZONE.
		if ((timezone > MAXIMUM_TIMEZONE  ||  timezone < MINIMUM_TIMEZONE) && timezone != TIMEZONE_NOT_SPECIFIED) {
			throw new IllegalArgumentException(MessageUtil.formatMsg(rbh.getMsg("timezone_outside_range"), Integer.toString(MINIMUM_TIMEZONE), Integer.toString(MAXIMUM_TIMEZONE)));
		}
		
		this.timezone = timezone;
	}
	
	/**
	 * Returns a new two-element array of method names on every call.
	 */
	public String[] doNotInvoke() {
		String[] doNotInvoke = {"getHHMM", "getHHMMSS"};
		return doNotInvoke;
	}

}

/*
 * Declares a single method through which implementors supply a java.util.TimeZone.
 */
package com.elratia.common.core.busobj;

import java.util.TimeZone;

public interface TimeZoneWrapper {

	public TimeZone getTimeZone();
	
}

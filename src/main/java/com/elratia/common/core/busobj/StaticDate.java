/*
 * java.sql.Date that stores each time plus the default zone's raw UTC offset and subtracts it
 * again in getTime, so callers read back what they set.
 */
package com.elratia.common.core.busobj;

import java.io.Serializable;
import java.sql.Date;
import java.util.TimeZone;

public class StaticDate extends Date implements Serializable {
	
	private static final long serialVersionUID = 3030049220523454620L;

	public StaticDate() {
		super(0L);
		setTime(System.currentTimeMillis());
	}
	
	public StaticDate(long date) {
		super(0L);
		setTime(date);
	}
	
	public void setTime(long time) {
		// Example: with a raw offset of -5 h, setting 0 stores -18000000 internally.
		super.setTime(time + TimeZone.getDefault().getRawOffset());
	}

	public long getTime() {
		int offset = TimeZone.getDefault().getRawOffset();
		return super.getTime() - offset;
	}

}

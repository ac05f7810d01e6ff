package com.elratia.common.as400.busobj;

import java.io.Serializable;

/**
 * What QUSRJOBI (JOBI0400) tells about the current job: its ASP group ("" when none).
 */
public class QUSRJOBI_Job implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String aspGroup = "";

	public String getAspGroup()
	{
		return aspGroup;
	}

	public void setAspGroup(String aspGroup)
	{
		// Null is stored as "", so getAspGroup never returns null.
		this.aspGroup = aspGroup == null ? "" : aspGroup;
	}
}

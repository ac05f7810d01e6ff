/*
 * Holds the attributes of one ASP: its number, group, device, usage and status codes, and its
 * storage sizes. A number from 1 to 32 pins the group to *SYSBAS in both setters. The size getters
 * check the stored values and throw ResourceUnavailableException for -2, which means too large;
 * the two totals also throw for values below 1. Equality and hashing use only the ASP number.
 * Static helpers check group names and turn numbers into three-digit names.
 */
package com.elratia.common.as400.busobj;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.Proxy;

public class ASP extends Proxy
{
	private static final long serialVersionUID = -5462058563060001936L;

	public static final String SYSBASE = "*SYSBAS";

	/** Same limit as OS400SupportDM.MAX_LENGTH_ASP_GROUP_NAME. */
	private static final int MAX_LENGTH_ASP_GROUP = 10;

	/**
	 * Same value as the -2 sentinel that the size getters test for literally.
	 */
	public final static int UNAVAILABLE = -2;

	public final static int USAGE_UNKNOWN = 0;
	public final static int USAGE_USERDEFINED = 1;
	public final static int USAGE_PRIMARY = 2;
	public final static int USAGE_SECONDARY = 3;

	public final static int STATUS_NOSTATUS = 0;
	public final static int STATUS_VARYOFF = 1;
	public final static int STATUS_VARYON = 2;
	public final static int STATUS_ACTIVE = 3;
	public final static int STATUS_AVAILABLE = 4;

	private int aspNumber;
	private String aspGroup;
	private String aspDevice;
	private int aspUsage = USAGE_UNKNOWN;
	private int aspStatus = STATUS_NOSTATUS;;
	private int totalSize;
	private int totalFree;
	private int unprotectedTotal;
	private int unprotectedFree;
	private int protectedTotal;
	private int protectedFree;

	public ASP()
	{
		super();
	}

	/**
	 * Checks an ASP group name for a connection: trimmed and upper-cased; *CURUSR, *NONE and
	 * *SYSBAS or a name of up to 10 characters without blanks. Null or blank gives null (none).
	 * @throws IllegalArgumentException for any other value
	 */
	public static String validateAspGroup(String aspGroup)
	{
		// Examples: " *sysbas " becomes "*SYSBAS", "*ALL" throws, and the 11-character
		// "ABCDEFGHIJK" throws for being too long.
		if (aspGroup == null || aspGroup.trim().length() == 0)
			return null;
		String group = aspGroup.trim().toUpperCase();
		if (group.startsWith("*"))
		{
			if (group.equals("*CURUSR") || group.equals("*NONE") || group.equals(SYSBASE))
				return group;
			throw new IllegalArgumentException("The ASP group " + group + " is not valid. Use a name, *CURUSR, *NONE or *SYSBAS.");
		}
		if (group.length() > MAX_LENGTH_ASP_GROUP)
			throw new IllegalArgumentException("The ASP group " + group + " is longer than " + MAX_LENGTH_ASP_GROUP + " characters.");
		// Only inner blanks can reach this test because the value was already trimmed.
		if (group.indexOf(' ') > -1)
			throw new IllegalArgumentException("The ASP group " + group + " may not contain blanks.");
		return group;
	}

	public String getAspName()
	{
		return getAspName(aspNumber);
	}

	public String getName()
	{
		String superName = super.getName();
		// With no name set, this falls back to the padded number, which throws when the number is
		// outside 1 to 255, including the default 0.
		if (superName == null || superName.length() == 0)
		{
			return getAspName();
		}
		return superName;
	}

	public String getDescription()
	{
		return getAspGroup();
	}

	public int getAspNumber()
	{
		return aspNumber;
	}

	public void setAspNumber(int aspNumber)
	{
		// At this point getAspNumber still returns the previous number, but the argument is
		// SYSBASE, so both branches of setAspGroup store *SYSBAS. A number outside 1 to 32 leaves
		// the group as it was.
		if (aspNumber < 33 && aspNumber > 0)
		{
			setAspGroup(ASP.SYSBASE);
		}

		this.aspNumber = aspNumber;
	}

	public static String getAspName(int aspNum)
	{
		String aspName = null;

		// Pads to three digits: 5 gives "005", 42 gives "042", 200 stays "200". A value of 0 or
		// 256 throws.
		if (aspNum >= 1 && aspNum <= 255)
		{
			aspName = (new Integer(aspNum)).toString();
			if (aspName.length() > 2)
			{
				return aspName;
			}

			String zeros = "00";
			if (aspName.length() == 2)
			{
				zeros = "0";
			}

			aspName = zeros + aspName;

			return aspName;
		}
		else
		{
			throw new IllegalArgumentException("The ASP number " + aspNum + " must be a number between 1 and 255.");
		}
	}

	public String getAspDevice()
	{
		return aspDevice;
	}

	public void setAspDevice(String device)
	{
		this.aspDevice = device;
	}

	public String getAspGroup()
	{
		return aspGroup;
	}

	public void setAspGroup(String aspGroup)
	{
		// While the number is between 1 and 32, the argument is ignored and the group stays
		// *SYSBAS. Otherwise null or empty is stored as "Unknown".
		if (getAspNumber() < 33 && getAspNumber() > 0)
		{
			this.aspGroup = ASP.SYSBASE;
		}
		else
		{
			if (aspGroup == null || aspGroup.length() == 0)
			{
				aspGroup = "Unknown";
			}

			this.aspGroup = aspGroup;
		}
	}

	public static final String TOTAL_SIZE_MISSING = "The ASP Total Size was not available.  ";
	public static final String TOTAL_FREE_MISSING = "The ASP Total Free was not available.  ";
	public static final String UNPROT_SIZE_MISSING = "The Unprotected ASP Total Size was not available.  ";
	public static final String UNPROT_FREE_MISSING = "The Unprotected ASP Total Free was not available.  ";
	public static final String PROT_SIZE_MISSING = "The Protected ASP Total Size was not available.  ";
	public static final String PROT_FREE_MISSING = "The Protected ASP Total Free was not available.  ";
	public static final String TOOBIG = "The value returned was too large.";

	public int getTotalSize() throws ResourceUnavailableException
	{
		// The -2 test must come before the below-1 test so that the "too large" text is added. An
		// unset 0, or -1, gives only the plain missing message.
		if (totalSize == -2)
		{
			throw new ResourceUnavailableException(TOTAL_SIZE_MISSING + TOOBIG, null);
		}
		if (totalSize < 1)
		{
			throw new ResourceUnavailableException(TOTAL_SIZE_MISSING, null);
		}
		return totalSize;
	}

	public void setTotalSize(int totalSize)
	{
		this.totalSize = totalSize;
	}

	public int getTotalFree() throws ResourceUnavailableException
	{
		if (totalFree == -2)
		{
			throw new ResourceUnavailableException(TOTAL_FREE_MISSING + TOOBIG, null);
		}
		if (totalFree < 1)
		{
			throw new ResourceUnavailableException(TOTAL_FREE_MISSING, null);
		}
		return totalFree;
	}

	public void setTotalFree(int totalFree)
	{
		this.totalFree = totalFree;
	}

	public int getTotalUsed() throws ResourceUnavailableException
	{
		int totalUsed = 0;
		// Either getter can throw, and the exception passes straight through. Example: a size of
		// 1000 and 250 free gives 750.
		totalUsed = getTotalSize() - getTotalFree();
		return totalUsed;
	}

	public int getUnprotectedTotal() throws ResourceUnavailableException
	{
		// Unlike the totals, only -2 is rejected here, so 0 and other negative values are returned
		// as they are. The same holds for the other protected and unprotected getters.
		if (unprotectedTotal == -2)
		{
			throw new ResourceUnavailableException(UNPROT_SIZE_MISSING + TOOBIG, null);
		}
		return unprotectedTotal;
	}

	public void setUnprotectedTotal(int unprotectedTotal)
	{
		this.unprotectedTotal = unprotectedTotal;
	}

	public int getUnprotectedFree() throws ResourceUnavailableException
	{
		if (unprotectedFree == -2)
		{
			throw new ResourceUnavailableException(UNPROT_FREE_MISSING + TOOBIG, null);
		}
		return unprotectedFree;
	}

	public void setUnprotectedFree(int unprotectedFree)
	{
		this.unprotectedFree = unprotectedFree;
	}

	public int getUnprotectedUsed() throws ResourceUnavailableException
	{
		int unprotectedUsed = 0;
		unprotectedUsed = getUnprotectedTotal() - getUnprotectedFree();
		return unprotectedUsed;
	}

	public int getProtectedTotal() throws ResourceUnavailableException
	{
		if (protectedTotal == -2)
		{
			throw new ResourceUnavailableException(PROT_SIZE_MISSING + TOOBIG, null);
		}
		return protectedTotal;
	}

	public void setProtectedTotal(int protectedTotal)
	{
		this.protectedTotal = protectedTotal;
	}

	public int getProtectedFree() throws ResourceUnavailableException
	{
		if (protectedFree == -2)
		{
			throw new ResourceUnavailableException(PROT_FREE_MISSING + TOOBIG, null);
		}
		return protectedFree;
	}

	public void setProtectedFree(int protectedFree)
	{
		this.protectedFree = protectedFree;
	}

	public int getProtectedUsed() throws ResourceUnavailableException
	{
		int protectedUsed = 0;
		protectedUsed = getProtectedTotal() - getProtectedFree();
		return protectedUsed;
	}

	public int getAspUsage()
	{
		return aspUsage;
	}

	public void setAspUsage(int aspUsage)
	{
		this.aspUsage = aspUsage;
	}

	public int getAspStatus()
	{
		return aspStatus;
	}

	public void setAspStatus(int aspStatus)
	{
		this.aspStatus = aspStatus;
	}

	/**
	 * Equality uses only the ASP number, and so does hashCode.
	 */
	public boolean equals(Object asp)
	{
		if (asp instanceof ASP)
		{
			// Two ASPs with the same number are equal even when the group, device or sizes differ;
			// hashCode returns that number, so the two stay consistent.
			return this.getAspNumber() == ((ASP) asp).getAspNumber();
		}
		else
		{
			return false;
		}
	}

	public int hashCode()
	{
		return getAspNumber();
	}

	public String toString()
	{
		// Needs a number from 1 to 255 and a non-null group, since both values are used directly.
		return getAspName().trim() + ' ' + getAspGroup().trim();
	}

}

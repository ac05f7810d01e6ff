/*
 * Assembles the six parameters for a QUSRJOBI call that retrieves the current job in format
 * JOBI0400. The constructor captures the system and its CCSID once, and getParms builds a fresh
 * array on every call. Each text parameter is encoded through AS400Text in that CCSID, and each
 * integer through the shared AS400Bin4 converter.
 */
package com.elratia.common.as400.util;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Bin4;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.ProgramParameter;

import org.apache.log4j.Logger;

public class QUSRJOBI_Parameters
{
	private static final Logger logger = Logger.getLogger(QUSRJOBI_Parameters.class);

	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(QUSRJOBI_Parameters.class);

	private static final AS400Bin4 bin4_ = new AS400Bin4();

	private AS400 as400;

	private final int ccsid;

	public QUSRJOBI_Parameters(AS400 system)
	{
		if (system == null)
		{	throw new NullPointerException(rbh.getText("the_system_is_null"));
		}

		this.as400 = system;
		this.ccsid = as400.getCcsid();
	}

	public ProgramParameter[] getParms()
	{
		new AS400Text(10, ccsid, as400);
		int len = 1024;

		ProgramParameter[] parms = new ProgramParameter[6];

		// This is an output receiver of 1024 bytes, and the next parameter passes that same length
		// as a 4-byte binary, so the two must change together.
		parms[0] = new ProgramParameter(len);
		parms[1] = new ProgramParameter(bin4_.toBytes(len));
		parms[2] = getFormatParm("JOBI0400");
		parms[3] = getCurrentJobParm();
		parms[4] = getInternalJobIDParm(""); // blank internal job identifier
		parms[5] = getErrorParm();

		return parms;
	}

	private ProgramParameter getFormatParm(String format)
	{	String fmt = format.trim().toUpperCase();

		// Validation uses the trimmed uppercase copy, so " jobi0400 " passes both checks as
		// JOBI0400.
		if (fmt.length() != 8)
		{
			throw new IllegalArgumentException(rbh.getText("invalid_format_parameter_for") + fmt);
		}

		if (!fmt.startsWith("JOBI"))
		{
			throw new IllegalArgumentException(rbh.getText("invalid_format_parameter_prefix_for") + fmt);
		}

		AS400Text text8 = new AS400Text(8, ccsid, as400);
		byte[] type = new byte[8];
		text8.toBytes(format, type, 0);

		return new ProgramParameter(type);
	}

	private ProgramParameter getCurrentJobParm()
	{
		AS400Text text26 = new AS400Text(26, ccsid, as400);
		byte[] job = new byte[26];
		// A "*" padded to 26 bytes names the job that is running the call.
		text26.toBytes("*", job, 0);

		return new ProgramParameter(job);
	}

	private ProgramParameter getInternalJobIDParm(String jobID)
	{
		AS400Text text16 = new AS400Text(16, ccsid, as400);
		byte[] job = new byte[16];
		text16.toBytes(jobID, job, 0);

		return new ProgramParameter(job);
	}

	private ProgramParameter getErrorParm()
	{
		return new ProgramParameter(bin4_.toBytes(0));
	}
}

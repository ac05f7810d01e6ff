/*
 * Builds the five parameters for a call to the QDCRDEVD program: a receiver buffer, its length as
 * a 4-byte binary, an 8-character format name, a 10-character device name and an error code.
 * Format 19 selects DEVD1900 with a 179-byte receiver, and any other value selects DEVD0100 with
 * 104 bytes. Text is encoded in the system CCSID, which is read once in the constructor.
 */
package com.elratia.common.as400.util.api.QDCRDEVD;

import com.elratia.common.core.util.ResourceBundleHandler;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Bin4;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.CharConverter;
import com.ibm.as400.access.ProgramParameter;

import org.apache.log4j.Logger;

public class OS400_QDCRDEVD_Parameters
{
	private static final Logger logger = Logger.getLogger(OS400_QDCRDEVD_Parameters.class);
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400_QDCRDEVD_Parameters.class);

	private final static AS400Bin4 bin4_ = new AS400Bin4();

	private AS400 as400;
	private final int ccsid;
	private CharConverter converter;

	public OS400_QDCRDEVD_Parameters(AS400 system)
	{
		if (system == null)
		{
			throw new NullPointerException(rbh.getText("the_system_is_null"));
		}

		as400 = system;
		ccsid = as400.getCcsid();

		try
		{
			// A converter failure is logged and rethrown unchecked, so no object is built without
			// a converter.
			converter = new CharConverter(ccsid, system);
		}
		catch (Exception ex)
		{
			String errorText = rbh.getText("character_converter_error");
			logger.debug(errorText, ex);
			throw new RuntimeException(errorText, ex);
		}
	}

	public ProgramParameter[] getParms(String deviceDescription, int format)
	{
		ProgramParameter[] parms = null;
		// The array order must match the program's parameter order. Entries 0 and 1 both take
		// their size from getFormatLength, so the declared length always equals the buffer size.
		parms = new ProgramParameter[5];
		parms[0] = getReceiverVariable(format);
		parms[1] = getReceiverLength(format);
		parms[2] = getFormatParm(format);
		parms[3] = getDeviceName(deviceDescription);
		parms[4] = getErrorParm();
		return parms;
	}

	private int getFormatLength(int format)
	{
		switch (format)
		{
			case 19:
				return 179;

			default:
				return 104;
		}
	}

	private String getFormatName(int format)
	{
		switch (format)
		{
			case 19:
				return "DEVD1900";

			default:
				return "DEVD0100";
		}
	}

	private ProgramParameter getReceiverVariable(int format)
	{
		// An output-only parameter that gives the program a buffer of this many bytes to fill.
		return new ProgramParameter(getFormatLength(format));
	}

	private ProgramParameter getReceiverLength(int format)
	{
		return new ProgramParameter(bin4_.toBytes(getFormatLength(format)));
	}

	private ProgramParameter getFormatParm(int format)
	{
		AS400Text text8 = new AS400Text(8, ccsid, as400);
		byte[] formatBytes = new byte[8];
		text8.toBytes(getFormatName(format), formatBytes, 0);
		return new ProgramParameter(formatBytes);
	}

	private ProgramParameter getDeviceName(String deviceName)
	{
		AS400Text text10 = new AS400Text(10, ccsid, as400);
		byte[] bytes = new byte[10];
		// AS400Text pads a name shorter than 10 characters with blanks.
		text10.toBytes(deviceName, bytes, 0);
		return new ProgramParameter(bytes);
	}

	private ProgramParameter getErrorParm()
	{
		// An error code whose bytes-provided value is 0 makes API errors surface as exceptions
		// instead of being written into this parameter.
		return new ProgramParameter(bin4_.toBytes(0));
	}
}

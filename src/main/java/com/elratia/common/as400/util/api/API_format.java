/*
 * Holds one fixed-length record returned by a system API and turns its raw bytes into fields. The
 * full constructor stores the converter, bytes, format name and length, and then calls the
 * subclass's parseData. Subclasses use the protected converter and convertToDate7 while they
 * parse.
 */
package com.elratia.common.as400.util.api;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.ibm.as400.access.CharConverter;

import java.util.Calendar;
import java.util.Date;

public abstract class API_format extends CommonVersionedObject
{
	private static final long serialVersionUID = 4659286553269401922L;

	protected CharConverter converter;

	private String formatName;
	private int formatLength;
	private byte[] data;

	public API_format()
	{
	}

	public API_format(CharConverter converter, byte[] data, String formatName, int formatLength)
	{
		setConverter(converter);
		setData(data);
		setFormatName(formatName);
		setFormatLength(formatLength);
		// parseData runs only after all four setters, so the subclass can read data, name, length
		// and converter. The no-argument constructor does not parse.
		parseData();
	}

	public void setConverter(CharConverter converter)
	{
		this.converter = converter;
	}

	public String getFormatName()
	{
		return formatName;
	}

	public void setFormatName(String formatName)
	{
		this.formatName = formatName;
	}

	public int getFormatLength()
	{
		return formatLength;
	}

	public void setFormatLength(int formatLength)
	{
		this.formatLength = formatLength;
	}

	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] data)
	{
		this.data = data;
	}

	public abstract void parseData();

	protected Date convertToDate7(String date)
	{
		if (date == null)
		{
			throw new NullPointerException("Date to convert is null.");
		}

		// An empty string gives a null date instead of an error. A null string fails at the check
		// above.
		if (date.length() == 0)
		{
			return null;
		}

		if (date.length() != 7)
		{
			throw new IllegalArgumentException("Invalid date to parse:" + date);
		}

		try
		{
			// The seven digits are read as CYYMMDD, where century digit 0 means 19xx and 1 means
			// 20xx. For example, "1240315" gives 1900 + 100 + 24 = 2024, month index 2 (March) and
			// day 15.
			int year = 1900 + 100 * Integer.parseInt(date.substring(0, 1));
			year += Integer.parseInt(date.substring(1, 3));
			int month = Integer.parseInt(date.substring(3, 5)) - 1;
			int day = Integer.parseInt(date.substring(5, 7));

			// Only year, month and day are set, so the result keeps the current time of day and
			// default time zone. The lenient default calendar rolls an out-of-range day or month
			// forward.
			Calendar cal = Calendar.getInstance();
			cal.set(year, month, day);
			return cal.getTime();
		}
		catch (Exception ex)
		{
			// Any non-digit character makes parseInt fail, and that failure is rethrown as
			// IllegalArgumentException with the original as its cause.
			IllegalArgumentException newEx = new IllegalArgumentException("Error parsing date: " + date);
			newEx.initCause(ex);
			throw newEx;
		}
	}
}

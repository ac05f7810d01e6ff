/*
 * Builds a ParameterEntry from a Parm element and supplies lenient number parsing for attribute
 * values used elsewhere in this package. parse sets the keyword, the advanced-option flag and the
 * display position, then hands the element and entry to ParameterParser to fill in the rest. The
 * number helpers read a missing attribute as an empty string and fall back to zero instead of
 * failing. The exception is parseLong, which rethrows when asked to.
 */
package com.elratia.common.as400.prompter.parser;

import com.elratia.common.as400.prompter.busobj.ParameterEntry;

import org.w3c.dom.Element;

public abstract class EntryParser
{
	public static ParameterEntry parse(Element paramElement)
	{
		if(paramElement == null)
			throw new NullPointerException("The element passed in is null.");
		
		String nodeName = paramElement.getNodeName();
		
		if(!"Parm".equalsIgnoreCase(nodeName))
			throw new RuntimeException("The element passed in is a " + nodeName + ". It should be 'Parm'");
		
		ParameterEntry entry = new ParameterEntry();

		entry.setKeyword(paramElement.getAttribute("Kwd"));
		
		// Exact, case-sensitive match: only PmtCtl equal to PMTRQS marks the entry as an advanced
		// option.
		if("PMTRQS".equals(paramElement.getAttribute("PmtCtl")))
			entry.setAdvancedOption(true);
		
		if("YES".equals(paramElement.getAttribute("KeyParm")))
		{
		}
		
		// A missing or non-numeric PosNbr gives a display position of 0.
		entry.setDisplayPosition(EntryParser.parseNumber(paramElement, "PosNbr", false));
		
		ParameterParser.parse(paramElement, entry);

		return entry;
	}
	
	static int parseNumber(Element element, String attribute, boolean throwException)
	{
		// The cast keeps only the low 32 bits; for example, X'FFFFFFFF' parses to 4294967295 and
		// comes back as -1.
		return (int)parseLong(element, attribute, throwException);
	}

	static long parseLong(Element element, String attribute, boolean throwException)
	{
		String stringValue = element.getAttribute(attribute);

		long value = 0L;
		RuntimeException rtex = null;
		int radix = 10;
		// A value written X'1F' is read as hexadecimal: the substring drops the leading X' and the
		// last character, leaving 1F, which radix 16 turns into 31.
		if (stringValue.startsWith("X'"))
		{
			stringValue = stringValue.substring(2, stringValue.length() - 1);
			radix = 16;
		}

		try
		{
			value = Long.parseLong(stringValue, radix);
		}
		catch (RuntimeException ex)
		{
			rtex = ex;
		}

		// When throwException is false, any parse failure returns 0.
		if (rtex != null && throwException)
			throw rtex;

		return value;
	}

	static ParsedDecimal parseNumber(Element element, String attribute)
	{
		String number = element.getAttribute(attribute);

		ParsedDecimal pd = new ParsedDecimal();

		// Splits on a literal dot, so "12.5" gives integer 12 and decimal 5; a part that is not an
		// int stays 0.
		String[] pieces = number.split("\\.");
		
		// split returns no pieces for input such as ".", so the whole string is used instead,
		// which fails to parse and leaves both parts 0.
		if(pieces.length == 0)
			pieces = new String[] {number};

		try
		{
			pd.integer = Integer.parseInt(pieces[0]);
		}
		catch (RuntimeException ex)
		{
		}

		if (pieces.length > 1)
		{
			try
			{
				pd.decimal = Integer.parseInt(pieces[1]);
			}
			catch (RuntimeException ex)
			{
			}
		}

		return pd;
	}

	static double parseDouble(Element element, String attribute)
	{
		String stringValue = element.getAttribute(attribute);
		try
		{
			return Double.parseDouble(stringValue);
		}
		catch (RuntimeException ex)
		{
			// A missing or unparsable attribute gives 0.0.
			return 0.0D;
		}
	}
	
	/**
	 * Holds the whole and fractional digits of a dotted number as separate ints, both 0 by
	 * default.
	 */
	static class ParsedDecimal
	{
		int integer;

		int decimal;
	}

}

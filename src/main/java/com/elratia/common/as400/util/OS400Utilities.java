package com.elratia.common.as400.util;

import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.QSYSObjectPathName;

import java.util.Calendar;

public class OS400Utilities
{

	/**
	 * Values below 10 get one leading zero, so 5 gives "05" and 12 gives "12". Negative values
	 * also take the zero, so -3 gives "0-3".
	 */
	public static String convertIntToString(int value)
	{
		String formattedInt = null;

		if (value < 10) // pad with 0 for values less than 10
		{
			formattedInt = "0" + Integer.toString(value);
		}
		else
		{
			formattedInt = Integer.toString(value);
		}

		return formattedInt;
	}

	/**
	 * Convert the passed object to an int.
	 *
	 */
   public static int convertObjectToInt(Object object)
   {
      // Surrounding whitespace is trimmed before parsing. A null object throws
      // NullPointerException and non-numeric text throws NumberFormatException.
      return new Integer(object.toString().trim()).intValue();
   }

	/**
	 * Convert the passed object to a long.
	 *
	 */
	public static long convertObjectToLong(Object object)
	{
	   // Same rules as convertObjectToInt, but parsed to a long.
	   return new Long(object.toString().trim()).longValue();
	}

	/**
	 * Returns a qualified name in the traditional SAA library/file format. The passed value holds the object name in
	 * its first 10 characters followed by the library name; values of 10 characters or less are returned trimmed.
	 *
	 * @param qualifiedName The qualified name to parse.
	 * @return The qualified name in SAA format.
	 */
	public static String formatQualifiedName(String qualifiedName)
	{
		// The value is trimmed before the split, so leading blanks shift the 10-character object
		// field. For example, "MYFILE    MYLIB" gives "MYLIB/MYFILE".
		String trimmed = qualifiedName.trim();

		String formatted = "";

		if (trimmed.length() > 10)
		{	String obj = trimmed.substring(0, 10);
			String lib = trimmed.substring(10);

			formatted = lib.trim() + "/" + obj.trim();
		}
		else
		{
			formatted = trimmed;
		}

		return formatted;
	}

	/**
	 * Returns a qualified name in the traditional SAA library/file format, built from either an IFS path or an
	 * AS/400 style qualified name.
	 *
	 * @param qualifiedName The qualified name to parse.
	 * @return The qualified name in SAA format.
	 */
	public static String formatQualifiedNameFromIFSPath(String qualifiedName)
	{
		// Any period, even one inside a name, sends the value to QSYSObjectPathName, which expects
		// a full IFS path.
		int dotPos = qualifiedName.lastIndexOf(".");

		if (dotPos == -1) // no period means it's AS/400 format
		{	return formatQualifiedName(qualifiedName);
		}

		QSYSObjectPathName qsysObjectPath = new QSYSObjectPathName(qualifiedName);
		String formatted = qsysObjectPath.getLibraryName().trim() + "/" + qsysObjectPath.getObjectName().trim();

		return formatted;
	}

	/**
	 * Builds an IFS path to the passed object.
	 *
	 * @param lib The library.
	 * @param obj The object.
	 * @param type The type, optionally prefixed with either a * or .
	 * @return The post converted path.
	 */
	public static String buildIFSPath(String lib, String obj, String type)
	{
		String objectType = null;

		// the prefix may be either a period or an *; strip it if present
		String firstChar = type.substring(0, 1);

		if (firstChar.equals("*") || firstChar.equals("."))
		{	objectType = type.substring(1);
		}
		else
		{	objectType = type;
		}

		QSYSObjectPathName qsysObjectPath = new QSYSObjectPathName(lib, obj, objectType);
		return qsysObjectPath.getPath();
	}

	/**
	 * Parses the passed library list into an array of Strings where each String is a library list entry.
	 *
	 * @param libraryList The list of libraries.
	 * @param spaces The number of spaces between each library name.
	 * @return An array of String where each array entry is a library name.
	 */
	public static String[] parseLibraryList(String libraryList, int spaces)
	{
		String[] libraries = null;

		// Each entry is a 10-character name plus the separator. With spaces = 1 and a length of
		// 25, that gives 2 full entries and 3 leftover characters, so 3 names.
		int entryLength = 10 + spaces;
		int libListLength = libraryList.length();
		int numberOfLibs = libListLength / entryLength;
		int lastLibNameLength = libListLength % entryLength;

		// the last library name may not be padded with ending spaces
		if (lastLibNameLength > 0)
		{
			libraries = new String[numberOfLibs + 1];
		}
		else
		{
			libraries = new String[numberOfLibs];
		}

		for (int i = 0; i < numberOfLibs; i++)
		{
			libraries[i] = libraryList.substring(i * entryLength, (i * entryLength) + entryLength).trim();
		}

		if (lastLibNameLength > 0)
		{
			// The leftover characters hold the last name without its trailing padding.
			libraries[numberOfLibs] = libraryList.substring(numberOfLibs * entryLength).trim();
		}

		return libraries;
	}

	/**
	 * Converts the passed String to a long millisecond value. The passed value must be in CYYMMDD or CYYMMDDHHMMSS
	 * format; any other value returns 0.
	 *
	 * @param date The date string to convert.
	 * @return The millisecond long value of the converted date.
	 */
	public static long convertDateStringToLong(String date)
	{
		int year = 0;
		int month = 0;
		int day = 0;
		int hours = 0;
		int minutes = 0;
		int seconds = 0;

		if (date == null)
		{
			return 0;
		}

		// The calendar starts at the current time. The 7-character form keeps the current time of
		// day, and both forms keep the current milliseconds. The result uses the default time
		// zone.
		Calendar calendar = Calendar.getInstance();

		try
		{
			if (date.trim().length() == 7)
			{
				// The century digit and two-digit year are read as one 3-digit number plus 1900,
				// so "100" gives 2000.
				year = Integer.parseInt(date.substring(0, 3)) + 1900;
				month = Integer.parseInt(date.substring(3, 5));
				day = Integer.parseInt(date.substring(5, 7));
				calendar.set(year, month - 1, day);
			}
			else if (date.trim().length() == 13)
			{
				year = Integer.parseInt(date.substring(0, 3)) + 1900;
				month = Integer.parseInt(date.substring(3, 5));
				day = Integer.parseInt(date.substring(5, 7));
				hours = Integer.parseInt(date.substring(7, 9));
				minutes = Integer.parseInt(date.substring(9, 11));
				seconds = Integer.parseInt(date.substring(11, 13));
				calendar.set(year, month - 1, day, hours, minutes, seconds); // Calendar wants months as 0-11...
			}
			else
			{	return 0;
			}
		}
		catch (Exception ex)
		{	return 0;
		}

		return calendar.getTimeInMillis();
	}

	/**
	 * Each message becomes "ID - text", joined by the platform line separator. When there is no
	 * message list, the exception's own message is returned.
	 */
	public static String convertAS400ExceptionToString(AS400Exception ex)
	{	AS400Message[] msgs = ex.getAS400MessageList();

		if (msgs == null)
		{
			return ex.getMessage();
		}

		StringBuffer sb = new StringBuffer();
		String newline = System.getProperty("line.separator");
		String msgId;
		String msgText;

		for (int m = 0; m < msgs.length; m++)
		{	msgId = msgs[m].getID();
			msgText = msgs[m].getText();

			if (m > 0)
			{
				sb.append(newline);
			}

			sb.append(msgId + " - " + msgText);
		}

		return sb.toString();
	}
}

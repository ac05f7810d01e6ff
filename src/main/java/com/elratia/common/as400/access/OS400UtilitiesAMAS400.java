package com.elratia.common.as400.access;

import com.elratia.common.as400.dm.OS400UtilitiesAM;
import com.elratia.common.as400.util.OS400Utilities;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.util.ValidationHelper;
import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.AS400Message;
import com.ibm.as400.access.CommandCall;
import com.ibm.as400.access.DateTimeConverter;
import com.ibm.as400.access.SystemValue;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Access manager for host utilities: date formatting from system values, object existence checks
 * and switching the ASP group.
 */
public class OS400UtilitiesAMAS400 extends AbstractAS400Manager implements OS400UtilitiesAM {

	// These static fields are used by the formatDate method
	
	private static String sysDateSeparator;
	/**
	 * Shared by all instances; set by the first instance that loads them successfully and reused
	 * afterwards.
	 */
	private static String sysDateFormat;
	private static String sysTimeSeparator;
	
	
	public OS400UtilitiesAMAS400(String nameOfPool, String managerName) 
											throws ResourceUnavailableException {
		super(nameOfPool);
		
		ValidationHelper.checkForNull("Manager Name", managerName);

		setName(managerName);
		
		// Loads the date settings at construction, so formatDate does not read null fields later;
		// a failure here stops construction.
		loadDateTimeFormat();
	}
	
	/**
	 * Loads the system date format, date separator and time separator from
	 * the QDATFMT, QDATSEP and QTIMSEP system values.  The values are kept in
	 * static fields, so they are only loaded the first time this is called.
	 * 
	 * @throws ResourceUnavailableException if the system values could not be retrieved.
	 */
	private void loadDateTimeFormat() throws ResourceUnavailableException {

		// If the formatted date info has been loaded then return
		// without doing anything...
		if (sysDateFormat != null && sysDateFormat.length() > 0) return;
		
		// Borrow the AS/400 connection
		AS400 as400 = borrowConnection();
		
		// The connection is released in the finally block whether or not the system values are
		// read.
		try {

			// Load the date format, date separator and time separator system values.
			SystemValue sysval = new SystemValue(as400, "QDATFMT");
			sysDateFormat = sysval.getValue().toString();

			sysval = new SystemValue(as400, "QDATSEP");
			sysDateSeparator = sysval.getValue().toString();	
			
			sysval = new SystemValue(as400, "QTIMSEP");
			sysTimeSeparator = sysval.getValue().toString();	
		}
		catch (AS400Exception ex) {
			// Host errors are turned into one message, one line per host message in the form "ID -
			// text".
			AS400Message[] msgs = ex.getAS400MessageList();
	        StringBuffer sb = new StringBuffer();
	        String newline = System.getProperty("line.separator");
	  
	        for (int m=0; m < msgs.length; m++)
	        {    String msgId = msgs[m].getID();
	           String msgText = msgs[m].getText();
	           sb.append(msgId + " - " + msgText +newline);
	        }
	        throw new ResourceUnavailableException(sb.toString(), ex);
		}
		catch (Exception ex) {
			
			throw new ResourceUnavailableException( 
					"Unable to retrieve the system's date/time format info.",ex);
			
		}
		finally {
			if (as400 != null) releaseConnection(as400);
		}
		
	}
	
	/**
	 * This method converts an AS/400 date in the form CYYMMDD or CYYMMDDHHMMSS
	 * into a String formatted by the system's date format.
	 * 
	 * @param datlongInternalForm - An object whose string form holds the date
	 * as CYYMMDD (date only) or CYYMMDDHHMMSS (date and time).
	 * 
	 * @return The formatted date, or null if the value is null, empty or
	 * can't be parsed.
	 */
	@Override
	public String convertDateToString(Object datlongInternalForm) {
		
		// Set up the variables for the date and time pieces
		int year = 0;
		int month = 0;
		int day = 0;
		int hours = 0;
		int minutes = 0;
		int seconds = 0;

		// The includeTime parameter is used by the formatDate
		// method to determine if a date should be returned
		// with or without the time
		boolean includeTime = false;
		
		String formattedDate = null;
		
		if (datlongInternalForm == null) return null;
	
		String unformattedDate = datlongInternalForm.toString().trim();

		// return null if the string is empty...
		if (unformattedDate.equals("")) return null;
		
		Calendar calendar = Calendar.getInstance();
		
		try {			

				// Seven digits is date only: the century digit and year together give the year
				// offset from 1900, so 1240315 becomes 2024-03-15.
				if (unformattedDate.trim().length() == 7) {
					
					// CYYMMDD: a date without a time.
					
					year = Integer.parseInt(
							unformattedDate.substring(0,3)) + 1900;
					month = Integer.parseInt(
							unformattedDate.substring(3,5));
					day = Integer.parseInt(
							unformattedDate.substring(5,7));
					// Calendar months start at zero, so one is subtracted.
					calendar.set(year, month-1, day);
					includeTime = false;
				
				}
				else {
					// Thirteen digits add HHMMSS after the date; any other length returns null.
					if (unformattedDate.trim().length() == 13) {					
						year = Integer.parseInt(
								unformattedDate.substring(0,3)) + 1900;
						month = Integer.parseInt(
								unformattedDate.substring(3,5));
						day = Integer.parseInt(
								unformattedDate.substring(5,7));
						hours = Integer.parseInt(
								unformattedDate.substring(7,9));
						minutes = Integer.parseInt(
								unformattedDate.substring(9,11));
						seconds = Integer.parseInt(
								unformattedDate.substring(11,13));	
						calendar.set(year, month-1,day,hours,minutes,seconds);
						includeTime = true;				
					}
					else {
						return null;
					}	
				}
		
				// put the date into a reasonable format
				formattedDate = formatDate(calendar,includeTime);
		} 
		catch (Exception e) {
			return null;
		}

		return formattedDate;		
	}

	/**
	 * This method converts an AS/400 system timestamp (*DTS format) into
	 * a String formatted by the system's date and time format.
	 * 
	 * @param datlongInterForm - A byte array holding the 8 byte *DTS timestamp.
	 * 
	 * @return The formatted date and time, or null if the value is null,
	 * all zeros, all blanks or can't be converted.
	 */
	@Override
	public String convertSystemDateToString(Object datlongInterForm) 
															throws ResourceUnavailableException {
		// The argument must be a byte array; any other type throws ClassCastException here,
		// because this happens before the try block.
		if (datlongInterForm == null) return null;
		
		// All zeros or all EBCDIC blanks mean the timestamp is not set.
		byte[] hexZeros = {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
		byte[] hex40 = {0x40,0x40,0x40,0x40,0x40,0x40,0x40,0x40};
		
		// Cast the parameter to a byte array
		byte[] as400TimeStampObj = (byte[])datlongInterForm;	

		// This looks for all spaces or all zeros, this will
		// happen if this field has a null value... 
		if (Arrays.equals(as400TimeStampObj, hexZeros) ||
				Arrays.equals(as400TimeStampObj, hex40)) return null;

		// Borrow the AS/400 connection
		AS400 as400 = borrowConnection();

		// Set up a format string
		String formattedDate = null;
		
		try {
			// Create a date time converter for the AS400...
			DateTimeConverter dateConverter = new DateTimeConverter(as400);
				
			// Convert the TimeStamp into a java Date object and set the calendar...
			Calendar calendar = Calendar.getInstance();
			// The *DTS conversion is done on the host, so each call borrows a connection; any
			// failure returns null.
			calendar.setTime(dateConverter.convert(as400TimeStampObj,"*DTS"));

			// put the date into a displayable format
			formattedDate = formatDate(calendar, true);
	
		} 
		catch (Exception e) {
			return null;
		}
		finally {
			if (as400 != null) releaseConnection(as400);
		}

		return formattedDate;		
	}

	/**
	 * This method formats a date int the AS400 format, using the format and 
	 * separator values loaded from the AS400 system values (QDATFMT, QDATSEP
	 * and QTIMSEP).
	 * 
	 * @param calendar - A calendar object containing the date.
	 * @param includeTime - Whether the time is appended to the date.
	 * 
	 * @return The method returns a string containing the date in the
	 * correct AS400 format.  When users are viewing dates in the AS400
	 * they can see them in many formats (based on QDATFMT system value).
	 * This method ensures that Common shows dates in the same format as
	 * the particular AS400 is configured to.
	 */
	@Override
	public String formatDate(Calendar calendar, boolean includeTime) {
		
		// Requires loadDateTimeFormat to have run; sysDateFormat is read without a null check.
		String formattedDate = null;
			
		String year = Integer.toString(calendar.get(Calendar.YEAR));
		String month = OS400Utilities.convertIntToString(
												calendar.get(Calendar.MONTH)+1);
		String day =  OS400Utilities.convertIntToString(
												calendar.get(Calendar.DATE));
		String hours = OS400Utilities.convertIntToString(
												calendar.get(Calendar.HOUR_OF_DAY));
		String minutes = OS400Utilities.convertIntToString(
												calendar.get(Calendar.MINUTE));
		String seconds = OS400Utilities.convertIntToString(
												calendar.get(Calendar.SECOND));
		
		if (sysDateFormat.equals("MDY")) {
			
			formattedDate = month + sysDateSeparator + day + 
							sysDateSeparator + year;
			
		} else if (sysDateFormat.equals("DMY")) {

			formattedDate = day + sysDateSeparator + month + 
							sysDateSeparator + year;
			
		} else if (sysDateFormat.equals("JUL")) {
			
			// Julian format is the year and the day of the year, for example 2024 plus separator
			// plus 75 for 15 March.
			formattedDate = year + sysDateSeparator + OS400Utilities.convertIntToString(calendar.get(Calendar.DAY_OF_YEAR));
			
		} else {
			
			// Any format not listed above, including YMD, falls back to year, month, day.
			formattedDate = year + sysDateSeparator + month +
							sysDateSeparator + day;
		}
		
		if (includeTime) {
			
			// The time is always 24-hour, built from HOUR_OF_DAY.
			formattedDate = formattedDate + 
							" " + hours + sysTimeSeparator + minutes +
							sysTimeSeparator + seconds;
		}
		
		return formattedDate;
		
	}

	/**
	 * This method checks to see if a specified object exists.
	 * 
	 * @param  userIdentity	An instance of UserIdentity.
	 * @param  objectName	Name of the object.
	 * @param  libraryName	Library name.
	 * @param  type		Object type.
	 * 
	 * @return <code>boolean</code> indicating if the object exists.
	 */
	@Override
	public boolean objectExists(UserIdentity userIdentity, String objectName, String libraryName, String type) {
		AS400 as400 = null;
		boolean exists = false;
		
		// Null or non-token arguments give false without reaching the host, so text from a caller
		// cannot add parameters to the CL command.
		if (objectName == null || libraryName == null || type == null) return false;
		
		if (!isCommandToken(objectName) || !isCommandToken(libraryName) || !isCommandToken(type)) return false;
		
		String objectType = null;
		// The object type may be given with or without its leading asterisk; it is added when
		// missing.
		String firstChar = type.substring(0,1);
		if (firstChar.equals("*")) {
			objectType = type;
		}
		else {
			objectType = "*" + type;
		}
		
		String chkobjCommand = "CHKOBJ OBJ(" + libraryName + "/" + objectName + ") OBJTYPE(" + objectType + ")";
		
		try {
			// Errors from the host, including a missing object, are rethrown as RuntimeException
			// instead of being returned as false.
			as400 = borrowConnection(userIdentity);
			// this returns true if the object exists, otherwise, an AS400 exception will be thrown
			exists = runCommand(chkobjCommand, new CommandCall(as400));
		}
		catch (AS400Exception ex) {
			String messageString = OS400Utilities.convertAS400ExceptionToString(ex);
			throw new RuntimeException(messageString, ex);
		}
		catch (Exception ex) {
			throw new RuntimeException("Error checking object.", ex);
		}
		finally {
			if (as400 != null) releaseConnection(as400);
		}
		
		return exists;
	}
	/**
	 * This method sets the ASP group of the connection's job via SETASPGRP;
	 * *SYSBAS is passed on as *NONE.  You should call this method only within
	 * a code block where you have called borrowConnection() or with the
	 * dynamically created AS400 object.
	 * 
	 * @param as400 The AS400 connection.
	 * @param aspGroupName The ASP group name.
	 * @return true if the command succeeded, false if no ASP group is configured
	 * or the connection is not an AS400 object.
	 */
	@Override
	public boolean setAspGroup(Object as400, String aspGroupName) {
		AS400 actualAs400Object = null;
		
		// Nothing to do when no ASP group is configured.
		if (aspGroup == null) return false;
		
		String ASPGRP = aspGroupName;
		
		// The *SYSBAS name is sent as *NONE to SETASPGRP. A null group name fails with
		// NullPointerException here, before the check below.
		if (ASPGRP.equals("*SYSBAS")) {
			
			ASPGRP = "*NONE";
		}
		
		if (ASPGRP == null || !isCommandToken(ASPGRP)) {
			throw new IllegalArgumentException("Invalid ASP group name: " + ASPGRP);
		}
		
		// Anything that is not an AS400 falls through and returns false without running a command.
		if (as400 instanceof AS400) {
			actualAs400Object = (AS400)as400;
	    	
			boolean exists = false;

			// Here is the SetASPGroup command string
			String setAspGrpCmd = "SETASPGRP ASPGRP(" + ASPGRP + ")";

			try {
				exists = runCommand(setAspGrpCmd, new CommandCall(actualAs400Object));
				return exists;
			}
			catch (AS400Exception ex) {
				String messageString = OS400Utilities.convertAS400ExceptionToString(ex);
				
				throw new RuntimeException(messageString, ex);
			}
			catch (Exception ex) {
				throw new RuntimeException("Error checking object.", ex);
			}

		}

		
		return false;
	}

	/**
	 * Checks that a value forms a single CL parameter token, so it cannot
	 * close the parameter or add further parameters to the command.
	 */
	private static boolean isCommandToken(String value) {
		// Rejects whitespace, control characters, parentheses, quotes and the slash, because each
		// of these could split or close a CL parameter.
		if (value == null || value.length() == 0) return false;
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (Character.isWhitespace(c) || Character.isISOControl(c) || c == '(' || c == ')'
					|| c == '\'' || c == '"' || c == '/') {
				return false;
			}
		}
		return true;
	}

}

package com.elratia.common.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

import java.sql.Date;
import java.sql.Time;

/**
 * Reads host system facts: date, time, hardware id, name and OS type.
 */
public interface SystemInformationDM extends IAbstractManager
{
	/**
	 * Registry name. Both getSystemInformationDM overloads in CommonMRHelper look it up by this
	 * prefix.
	 */
	public static final String NAME = "COMMON.SystemInformationDM";

	/**
	 * The getSystemOSType values are 0 to 6, with 0 meaning unknown.
	 */
	public static final int OS_TYPE_UNKNOWN		= 0;
	public static final int OS_TYPE_OS400		= 1;
	public static final int OS_TYPE_WINDOWS		= 2;
	public static final int OS_TYPE_AIX			= 3;
	public static final int OS_TYPE_SOLARIS		= 4;
	public static final int OS_TYPE_LINUX		= 5;
	public static final int OS_TYPE_HPUX		= 6;

	/**
	 * Name strings for the OS types. OS/400 has two names: the plain one and a test variant.
	 */
	public static final String OS_NAME_OS400 = "OS/400";
	public static final String OS_NAME_OS400_TEST = "TEST_OS400";
	public static final String OS_NAME_WINDOWS = "WINDOWS";
	public static final String OS_NAME_AIX = "AIX";
	public static final String OS_NAME_SOLARIS = "SOLARIS";
	public static final String OS_NAME_LINUX = "LINUX";
	public static final String OS_NAME_HPUX = "HP-UX";

	/**
	 * Returns the system date. 
	 */
	public Date getSystemDate() throws ResourceUnavailableException;
	
	/**
	 * Returns the system time 
	 */
	public Time getSystemTime() throws ResourceUnavailableException;
	
	/**
	 * Returns a unique hardware identifier.
	 */
	public String getHardwareIdentifier() throws ResourceUnavailableException;
	
	/**
	 * Returns the name of the computer on which this JVM is running. 
	 */
	public String getSystemName() throws ResourceUnavailableException;

	/**
	 * Returns the type of OS the JVM is executed on, as one of the OS_TYPE_ constants.
	 */
	public int    getSystemOSType();
	
}

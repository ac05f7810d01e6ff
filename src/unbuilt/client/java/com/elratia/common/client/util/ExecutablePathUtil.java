/*
 * Maps a fixed set of program ids to Windows-style executable paths built from the JVM working
 * directory. Callers pass one of the public id constants to getPath and get back a full path
 * string, or null for any other id.
 */
package com.elratia.common.client.util;

import java.io.File;

public class ExecutablePathUtil
{
	public static final String SCHEDULE_EXPLORER = "ROBOT";
	public static final String NETWORK_EXPLORER = "NETWORK_EXPLORER";
	public static final String CONSOLE_EXPLORER = "CONSOLE";
	public static final String PRODUCT_MAINTENANCE = "PRODUCT_MAINTENANCE";
	public static final String TN5250 = "TN5250";
	
	/**
	 * Each suffix starts with a backslash and is appended directly to a directory path, so results
	 * use Windows separators on any platform.
	 */
	private static final String SCHEDULE_EXPLORER_PATH = "\\Robot SCHEDULE 10\\RobotSchedule.exe";
	private static final String NETWORK_EXPLORER_PATH = "\\Robot NETWORK 10\\RobotNetwork.exe";
	private static final String CONSOLE_EXPLORER_PATH = "\\Robot CONSOLE 5\\RobotConsole.exe";
	private static final String PRODUCT_MAINTENANCE_PATH = "\\Robot Product Maintenance Wizard\\pmwiz.exe";
	private static final String TN5250_PATH = "\\third-party-libs\\windows\\x86\\TN5250.EXE";
	
	private ExecutablePathUtil()
	{
	}

	// Resolves the executable for the given id relative to the working directory; null if unknown.
	public static String getPath(String explorer)
	{
		String path = System.getProperty("user.dir");
		File installDir = new File(path);
		// Most ids resolve in the parent of the working directory; for example, a working
		// directory of C:\A\B gives C:\A.
		String parentPath = installDir.getParent();

		// Calling equals on the constant tolerates a null id, which falls through to the null
		// return.
		if (SCHEDULE_EXPLORER.equals(explorer))
			return parentPath + SCHEDULE_EXPLORER_PATH;
		else if (PRODUCT_MAINTENANCE.equals(explorer))
			return parentPath + PRODUCT_MAINTENANCE_PATH;
		else if (NETWORK_EXPLORER.equals(explorer))
			return parentPath + NETWORK_EXPLORER_PATH;
		else if (CONSOLE_EXPLORER.equals(explorer))
			return parentPath + CONSOLE_EXPLORER_PATH;
		else if (TN5250.equals(explorer))
			return installDir.getAbsolutePath() + TN5250_PATH;

		return null;
	}
}

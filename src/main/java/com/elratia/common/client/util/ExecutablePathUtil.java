/*
 * Builds absolute paths to companion executables from a product key, anchored at the parent of the
 * JVM working directory, except for the TN5250 key, which is anchored at the working directory
 * itself. getPath joins fixed versioned folder names. getProductPath probes the disk for an
 * unversioned folder first, then for numbered folders counting down. Both return null for an
 * unknown key.
 */
package com.elratia.common.client.util;

import java.io.File;

public class ExecutablePathUtil {

	/**
	 * Product keys that callers pass to getPath and getProductPath; comparison is case-sensitive
	 * through equals.
	 */
	public static final String SCHEDULE_EXPLORER = "ROBOT";
	public static final String NETWORK_EXPLORER = "NETWORK_EXPLORER";
	public static final String CONSOLE_EXPLORER = "CONSOLE";
	public static final String PRODUCT_MAINTENANCE = "PRODUCT_MAINTENANCE";
	public static final String TN5250 = "TN5250";

	private ExecutablePathUtil() {
	}

	// Paths are relative to the parent of the working directory
	private static final String SCHEDULE_EXPLORER_PATH = "\\Robot SCHEDULE 10\\RobotSchedule.exe";
	private static final String NETWORK_EXPLORER_PATH = "\\Robot NETWORK 10\\RobotNetwork.exe";
	private static final String CONSOLE_EXPLORER_PATH = "\\Robot CONSOLE 5\\RobotConsole.exe";
	private static final String PRODUCT_MAINTENANCE_PATH = "\\Robot Product Maintenance Wizard\\pmwiz.exe";
	private static final String TN5250_PATH = "\\third-party-libs\\windows\\x86\\TN5250.EXE";

	/**
	 * Folder stems without a version; getProductPath appends nothing or " " plus a number, then
	 * the matching executable name.
	 */
	private static final String SCHEDULE_EXPLORER_NOVERSION_PATH = "\\Robot SCHEDULE";
	private static final String NETWORK_EXPLORER_NOVERSION_PATH = "\\Robot NETWORK";
	private static final String CONSOLE_EXPLORER_NOVERSION_PATH = "\\Robot CONSOLE";

	private static final String SCHEDULE_EXPLORER_EXE = "\\RobotSchedule.exe";
	private static final String NETWORK_EXPLORER_EXE = "\\RobotNetwork.exe";
	private static final String CONSOLE_EXPLORER_EXE = "\\RobotConsole.exe";

	/**
	 * get full path to selected executable type
	 */
	public static String getPath(String product) {
		// Resolves the install root as the parent of user.dir, so running from C:\App\bin gives
		// C:\App\Robot SCHEDULE 10\RobotSchedule.exe for the schedule key. Nothing is checked on
		// disk here.
		String currentDirectory = System.getProperty("user.dir");
		File currentDir = new File(currentDirectory);
		currentDirectory = currentDir.getParent();
		if (SCHEDULE_EXPLORER.equals(product)) {
			return currentDirectory + SCHEDULE_EXPLORER_PATH;
		} else if (PRODUCT_MAINTENANCE.equals(product)) {
			return currentDirectory + PRODUCT_MAINTENANCE_PATH;
		} else if (NETWORK_EXPLORER.equals(product)) {
			return currentDirectory + NETWORK_EXPLORER_PATH;
		} else if (CONSOLE_EXPLORER.equals(product)) {
			return currentDirectory + CONSOLE_EXPLORER_PATH;
		} else if (TN5250.equals(product)) {
			// Uses the working directory, not its parent, so the third-party folder must sit
			// beside the launch directory.
			return currentDir.getAbsolutePath() + TN5250_PATH;

		} else {
			return null;
		}

	}

	/**
	 * get full path to executable for product but allow for version number
	 */
	public static String getProductPath(String product) {
		// Same parent-of-working-directory root as getPath, but each candidate is checked with
		// File.exists before it is returned.
		String currentDirectory = System.getProperty("user.dir");
		File currentDir = new File(currentDirectory);
		currentDirectory = currentDir.getParent();
		File myFile = null;
		int version;

		if (SCHEDULE_EXPLORER.equals(product)) {
			myFile = new File(currentDirectory, SCHEDULE_EXPLORER_NOVERSION_PATH + SCHEDULE_EXPLORER_EXE);
			if (myFile.exists()) {
				return currentDirectory + SCHEDULE_EXPLORER_NOVERSION_PATH + SCHEDULE_EXPLORER_EXE;
			} else {
				// Counts down so the highest installed version wins: with "Robot SCHEDULE 10" and
				// "Robot SCHEDULE 12" both present, 12 is returned. Versions below 10 are never
				// probed.
				for (version = 99; version > 9; version--) {
					myFile = new File(currentDirectory,
							SCHEDULE_EXPLORER_NOVERSION_PATH + " " + version + SCHEDULE_EXPLORER_EXE);
					if (myFile.exists()) {
						return currentDirectory + SCHEDULE_EXPLORER_NOVERSION_PATH + " " + version
								+ SCHEDULE_EXPLORER_EXE;
					}
				}

			}
		} else if (NETWORK_EXPLORER.equals(product)) {
			myFile = new File(currentDirectory, NETWORK_EXPLORER_NOVERSION_PATH + NETWORK_EXPLORER_EXE);
			if (myFile.exists()) {
				return currentDirectory + NETWORK_EXPLORER_NOVERSION_PATH + NETWORK_EXPLORER_EXE;
			} else {
				for (version = 99; version > 9; version--) {
					myFile = new File(currentDirectory,
							NETWORK_EXPLORER_NOVERSION_PATH + " " + version + NETWORK_EXPLORER_EXE);
					if (myFile.exists()) {
						return currentDirectory + NETWORK_EXPLORER_NOVERSION_PATH + " " + version
								+ NETWORK_EXPLORER_EXE;
					}
				}
			}

		} else if (CONSOLE_EXPLORER.equals(product)) {
			myFile = new File(currentDirectory, CONSOLE_EXPLORER_NOVERSION_PATH + CONSOLE_EXPLORER_EXE);
			if (myFile.exists()) {
				return currentDirectory + CONSOLE_EXPLORER_NOVERSION_PATH + CONSOLE_EXPLORER_EXE;
			} else {
				// The console search goes down to 5 instead of 10, matching the lower version in
				// CONSOLE_EXPLORER_PATH.
				for (version = 99; version > 4; version--) {
					myFile = new File(currentDirectory,
							CONSOLE_EXPLORER_NOVERSION_PATH + " " + version + CONSOLE_EXPLORER_EXE);
					if (myFile.exists()) {
						return currentDirectory + CONSOLE_EXPLORER_NOVERSION_PATH + " " + version
								+ CONSOLE_EXPLORER_EXE;
					}
				}
			}
		} else if (PRODUCT_MAINTENANCE.equals(product)) {
			// These two keys are not probed on disk and return the same fixed paths as getPath.
			return currentDirectory + PRODUCT_MAINTENANCE_PATH;
		} else if (TN5250.equals(product)) {
			return currentDir.getAbsolutePath() + TN5250_PATH;

		} else {
			return null;
		}
		// Reached only when a probed product has no unversioned or numbered executable on disk.
		return null;

	}

	/**
	 * Prints the resolved paths of the three probed products, or null for each one not found.
	 */
	public static void main(String[] args) {
		System.out.println(getProductPath("ROBOT"));
		System.out.println(getProductPath("NETWORK_EXPLORER"));
		System.out.println(getProductPath("CONSOLE"));
	}
}

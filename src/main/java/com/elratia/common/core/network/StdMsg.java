/*
 * Builds message text from a label and values, so the same condition is worded the same way
 * everywhere. All members are static, and the private constructor prevents instances.
 */
package com.elratia.common.core.network;

/**
 * Standard message formats contained for consolidation of all messages. Prevents duplicate messages and provides uniformity across the
 * system. When adding new messages, look to add a standard message format here vs a standalone format if possible.
 * 
 */
public final class StdMsg {
	public static final String	BAD_DATA	= "Invalid data exists.  Use getErrors() method for details.";

	private StdMsg() {
		// no instance
	}

	// Shared Messages
	public static String tooLong(String label, int len) {
		return label + " exceeds maximum length of " + len + ".";
	}

	public static String nullValue(String label) {
		return label + " cannot be null.";
	}

	public static String blankValue(String label) {
		return label + " must be specified.";
	}

	public static String blankValue(String label, String min, String max) {
		// For example, blankValue("Port", "1", "65535") gives "Port must be specified.  The value
		// must be within valid range of 1-65535."
		return (label + " must be specified.  " + "The value must be within valid range of " + min + "-" + max + ".");
	}

	public static String outsideRange(String label, String value, String min, String max) {
		return (label + " value " + value + " is not within valid range of " + min + "-" + max + ".");
	}

	/**
	 * Converts the numbers with String.valueOf and delegates, so outsideRange("Port", 70000, 1,
	 * 65535) gives "Port value 70000 is not within valid range of 1-65535."
	 */
	public static String outsideRange(String label, int value, int min, int max) {
		return outsideRange(label, String.valueOf(value), String.valueOf(min), String
				.valueOf(max));
	}

	public static String outsideRange(String label, double value, double min, double max) {
		// String.valueOf on a double always prints a decimal part, so a range of 1 to 5 appears as
		// 1.0-5.0.
		return outsideRange(label, String.valueOf(value), String.valueOf(min), String.valueOf(max));
	}

	public static String invalidNumberFormat(String label, String value) {
		return (label + " value " + value + " is not a valid number.");
	}

	public static String invalidValue(String label, String value) {
		return (label + " value " + value + " is not valid.");
	}

	public static String invalidValue(String label, int value) {
		return invalidValue(label, String.valueOf(value));
	}

	public static String sqlGetErr(String label) {
		// The SQL messages end with a period and two spaces, leaving a separator before any text
		// appended after them.
		return "SQL error retrieving " + label + ".  ";
	}

	public static String sqlCountErr(String label) {
		return "SQL error checking " + label + ".  ";
	}

	public static String sqlSaveErr(String label) {
		return "SQL error saving " + label + ".  ";
	}

	public static String sqlDeleteErr(String label) {
		return "SQL error deleting " + label + ".  ";
	}

	public static String sqlNotSaved(String label) {
		// The wording "were" and "have been" reads correctly only with a plural label.
		return label + " were not saved.";
	}

	public static String sqlOtherUpdated(String label) {
		return "The " + label + " have been changed by another user.";
	}

	public static String sqlNotFound(String label, int id) {
		return "The " + label + " NOT found for IID: " + id + ".";
	}
}

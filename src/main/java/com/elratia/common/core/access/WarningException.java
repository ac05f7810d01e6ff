/*
 * Checked exception that collects warning messages in the order they are added and returns them as
 * an array.
 */
package com.elratia.common.core.access;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Exception that collects a list of warning messages.
 */
public class WarningException extends Exception implements Serializable {

	private static final long serialVersionUID = 7164702883985854045L;

	private List<String> warnings;

	public WarningException() {
		super();

		// Both constructors create the list, so addWarning and getWarnings never see a null list.
		warnings = new ArrayList<String>();
	}

	public WarningException(String s) {
		super(s);

		warnings = new ArrayList<String>();
	}

	public void addWarning(String s) {
		// Null and duplicate strings are stored as given.
		warnings.add(s);
	}

	public String[] getWarnings() {
		// Returns a new array sized to the list, so changing the array does not change the stored
		// warnings.
		return warnings.toArray(new String[warnings.size()]);
	}

	public boolean hasWarnings() {
		return (warnings.isEmpty() == false);
	}
}

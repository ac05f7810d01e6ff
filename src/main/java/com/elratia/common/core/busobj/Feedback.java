/*
 * Collects errors as Throwables, and warnings and successes as strings, to hand back to a caller.
 * Each of the three lists stays null until its first add, so the getters return a new zero-length
 * array and the has-methods return false in that state. The getters copy the list into a new
 * array, so changing a returned array leaves the Feedback unchanged.
 */
package com.elratia.common.core.busobj;

import java.util.ArrayList;
import java.util.Arrays;

/**
 *  A Feedback object is used to return success, warning or error messages to a caller that can alert them to any of the above conditions.
 */

public class Feedback extends CommonVersionedObject {

	private static final long serialVersionUID = 7058768094216513336L;
	
	/**
	 * Package-private and null until the first add, so same-package code that reads these fields
	 * directly must allow for null.
	 */
	ArrayList<Throwable> errors;
	ArrayList<String> warnings;
	ArrayList<String> successes;
	
	public Throwable[] getErrors() {
		if (errors != null) {
			Throwable[] errArray = new Throwable[errors.size()];
			// The array is sized exactly to the list, so toArray fills and returns errArray
			// itself.
			return errors.toArray(errArray);
		} else {
			return new Throwable[0];
		}
		
	}
	
	public String[] getWarnings() {
		if (warnings != null) {
			String[] warningArray = new String[warnings.size()];
			return warnings.toArray(warningArray);
		} else {
			return new String[0];
		}
	}
	
	public String[] getSuccesses() {
		if (successes != null) {
			String[] successArray = new String[successes.size()];
			return successes.toArray(successArray);
		} else {
			return new String[0];
		}
	}
	
	/**
	 * A null argument is added like any other element and makes hasErrors true.
	 */
	public void addError(Throwable error) {
		if (errors == null) {
			errors = new ArrayList<Throwable>();
		}
		errors.add(error);
	}
	
	public void addErrors(Throwable[] errorArray) {
		// A null array is ignored. The list is built with new ArrayList, so the elements are
		// copied and later adds do not write through to the caller's array. An empty array still
		// creates an empty, non-null list.
		if (errorArray != null) {
			if (errors == null) {
				errors = new ArrayList<Throwable>(Arrays.asList(errorArray));
			} else {
				errors.addAll(Arrays.asList(errorArray));
			}
		}
	}
	
	public void addWarning(String warning) {
		if (warnings == null) {
			warnings = new ArrayList<String>();
		}
		warnings.add(warning);
	}
	
	public void addWarnings(String[] warningArray) {
		if (warningArray != null) {
			if (warnings == null) {
				warnings = new ArrayList<String>(Arrays.asList(warningArray));
			} else {
				warnings.addAll(Arrays.asList(warningArray));
			}
		}
	}
	
	public void addSuccess(String success) {
		if (successes == null) {
			successes = new ArrayList<String>();
		}
		successes.add(success);
	}
	
	public void addSuccesses(String[] successArray) {
		if (successArray != null) {
			if (successes == null) {
				successes = new ArrayList<String>(Arrays.asList(successArray));
			} else {
				successes.addAll(Arrays.asList(successArray));
			}
		}
	}
	
	/**
	 * The size test is needed because addErrors with an empty array leaves a non-null but empty
	 * list.
	 */
	public boolean hasErrors() {
		return (errors != null && errors.size() > 0);
	}
	
	public boolean hasWarnings() {
		return (warnings != null && warnings.size() > 0);
	}
	
	public boolean hasSuccesses() {
		return (successes != null && successes.size() > 0);
	}
}

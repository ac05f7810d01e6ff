/*
 * Data-access exception for a save that did not happen, with an optional cause.
 */
package com.elratia.common.core.access;

public class NotSavedException extends DataException {
  public NotSavedException(String desc) {
	super(desc);
  }
  public NotSavedException(String desc, Throwable t) {
	super(desc, t);
  }
}

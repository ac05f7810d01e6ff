/*
 * Data-access exception for a delete that did not happen, with an optional cause.
 */
package com.elratia.common.core.access;

public class NotDeletedException extends DataException {
  public NotDeletedException(String desc) {
	super(desc);
  }
  public NotDeletedException(String desc, Throwable t) {
	super(desc, t);
  }
}

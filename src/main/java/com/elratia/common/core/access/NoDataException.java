/*
 * Data-access exception for when no data is found, with an optional cause.
 */
package com.elratia.common.core.access;

public class NoDataException extends DataException {
  public NoDataException(String desc) {
	super(desc);
  }
  public NoDataException(String desc, Throwable t) {
	super(desc, t);
  }
  
}

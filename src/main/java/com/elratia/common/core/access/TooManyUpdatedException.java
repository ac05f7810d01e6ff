/*
 * Data-access exception for an update that changed more rows than expected, with an optional
 * cause.
 */
package com.elratia.common.core.access;

public class TooManyUpdatedException extends DataException {

	public TooManyUpdatedException(String desc) {
		super(desc);
	}

	public TooManyUpdatedException(String desc, Throwable t) {
		super(desc, t);
	}
}

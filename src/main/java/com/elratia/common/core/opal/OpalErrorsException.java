/*
 * Holds indexed error messages in the message table of AbstractOpalException.
 */
package com.elratia.common.core.opal;

public class OpalErrorsException extends AbstractOpalException {

	public OpalErrorsException(String msg) {
		super(msg);
	}

}

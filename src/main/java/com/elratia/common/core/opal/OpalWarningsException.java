/*
 * Holds indexed warning messages in the message table of AbstractOpalException.
 */
package com.elratia.common.core.opal;

public class OpalWarningsException extends AbstractOpalException {
	
	public OpalWarningsException(String msg) {
		super(msg);
	}

}

/*
 * Routes logon validation by connect option: direct connections go to the AS400 validator, and
 * every other option, UNKNOWN included, goes to the transport-layer validator.
 */
package com.elratia.common.client.access;

import com.elratia.common.core.access.ResourceUnavailableException;

public class DualLogonValidator implements LogonValidator {
	private AS400LogonValidator as400Validator = new AS400LogonValidator();
	private TLLogonValidator tlValidator = new TLLogonValidator();
	
	/**
	 * ci must be non-null, because it is read before either validator is reached.
	 */
	public int validateLogon(ConnectionInfo ci) throws ResourceUnavailableException {
		/*
		 * Handle DirectConnect type
		 */
		if (ci.getConnectOption() == ConnectionInfo.DIRECT_CONNECT){
			return as400Validator.validateLogon(ci);
		} else {
			return tlValidator.validateLogon(ci);
		}
	}
}

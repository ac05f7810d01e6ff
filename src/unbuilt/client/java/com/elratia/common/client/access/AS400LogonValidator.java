/*
 * Checks the system name, user and password of a direct connection, then stores the address that
 * the check resolves back onto the same ConnectionInfo.
 */
package com.elratia.common.client.access;

import com.elratia.common.as400.access.ValidateAS400Connection;
import com.elratia.common.core.access.ResourceUnavailableException;

import java.net.InetAddress;

public class AS400LogonValidator implements LogonValidator {
	public AS400LogonValidator() {
	}
	
	public void validateLogon(ConnectionInfo ci) throws ResourceUnavailableException {
		InetAddress inetAddr = null;
		
		inetAddr = ValidateAS400Connection.validate(ci.getSystemName(), ci.getUserName(),
				ci.getPassword());
		
		// Skipped if validate throws, so the ConnectionInfo then keeps whatever address it held
		// before.
		ci.setResolvedAddress(inetAddr);
	}
}

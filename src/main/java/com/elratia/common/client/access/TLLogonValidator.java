/*
 * Checks a logon by connecting the shared SimplePeer to the target system with the user's
 * credentials, then returns the password-expiration warning days for that user.
 */
package com.elratia.common.client.access;

import com.elratia.common.as400.access.ValidateAS400Connection;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserCredential;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.SimplePeer;

import org.apache.log4j.Logger;

public class TLLogonValidator implements LogonValidator {
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(TLLogonValidator.class);
	private static final Logger logger = Logger.getLogger(TLLogonValidator.class);

	private SimplePeer guiPeer;

	public TLLogonValidator() {

	}

	@Override
	public int validateLogon(ConnectionInfo userInfo) throws ResourceUnavailableException {
		if (userInfo == null) {
			throw new NullPointerException("The user info passed in is null.");
		}
		if (userInfo.getConnectOption() == 4) {
			throw new IllegalArgumentException(rbh.getText("invalid_connection_info"));
		}

		connectThePeer(userInfo);
		logger.trace("TL Logon");

		return ValidateAS400Connection.getPasswordExpirationWarningDays(userInfo.getSystemName(),
				userInfo.getUserName(), userInfo.getPassword());
	}

	/**
	 * Builds the peer address from system name, mode and port, and credentials from user, password
	 * and ASP group; a null password fails in toCharArray. On any connect failure all peer
	 * connections are dropped; a ResourceUnavailableException cause is rethrown as is, and
	 * anything else is wrapped with the system name.
	 */
	protected void connectThePeer(ConnectionInfo userInfo) throws ResourceUnavailableException {
		guiPeer = SimplePeerSingleton.getSimplePeer();

		PeerDescriptor descriptor = new PeerDescriptor();

		descriptor.addAddress(userInfo.getSystemName());
		descriptor.setType(userInfo.getMode());
		descriptor.setPort(userInfo.getPort());

		UserCredential credential = new UserCredential(userInfo.getUserName(), userInfo.getPassword().toCharArray(),
				userInfo.getASPGroup());

		try {
			guiPeer.connectToPeer(descriptor, credential);
		} catch (Exception ex) {
			SimplePeerSingleton.disconnectFromRemote();
			if (ex.getCause() instanceof ResourceUnavailableException) {
				ResourceUnavailableException r = (ResourceUnavailableException) ex.getCause();

				throw r;
			}

			throw new ResourceUnavailableException(rbh.getMsg("connect_to_remote_peer_error", userInfo.getSystemName()),
					ex);
		}

	}
}

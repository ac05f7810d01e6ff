package com.elratia.common.core.network;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * Network manager that sends StatusMessage objects and may throw ResourceUnavailableException.
 */
public interface StatusMessageAM extends IAbstractManager {

	/* Constant indicating a logical instance of this manager on the network. */
	public static final String	MANAGER_NAME			= "NETWORK.StatusMessageAM";

	public void sendStatusMessage(StatusMessage sm) throws ResourceUnavailableException;
}

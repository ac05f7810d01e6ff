/*
 * Exchanges one request string for a reply string, or fails with ActionFailedException.
 */
package com.elratia.common.core.network;

import com.elratia.common.core.access.ActionFailedException;

public interface ProductProtocol
{
	
	public static final String SHORT_NAME = ".ProductProtocolAM";
	
	public String serviceRequest(String request) throws ActionFailedException;
	
}

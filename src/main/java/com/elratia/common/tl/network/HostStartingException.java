/*
 * PeerConnectException subtype that only forwards a message and an optional cause upward.
 */
package com.elratia.common.tl.network;

import com.elratia.common.tl.ex.PeerConnectException;

public class HostStartingException extends PeerConnectException 
{
	public HostStartingException(String message) 
	{
		super(message);
	}

	public HostStartingException(String message, Throwable cause) 
	{
		super(message, cause);
	}

}

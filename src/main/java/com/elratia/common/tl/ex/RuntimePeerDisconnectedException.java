package com.elratia.common.tl.ex;

import java.io.Serializable;

/**
 * Unchecked exception holding a message and optional cause, both passed directly to
 * RuntimeException, with its own fixed serialVersionUID.
 */
public class RuntimePeerDisconnectedException extends RuntimeException implements Serializable
{
	private static final long serialVersionUID = 4447635210867431444L;

	public RuntimePeerDisconnectedException(String message)
	{
		super(message);
	}

	public RuntimePeerDisconnectedException(String message, Throwable cause)
	{
		super(message, cause);
	}
}

package com.elratia.common.tl.ex;

import com.elratia.common.core.access.ResourceUnavailableException;

import java.io.Serializable;

/**
 * ResourceUnavailableException subtype with no added state; it fixes its own serialVersionUID and
 * hands message and cause to the parent's two-argument constructor.
 */
public class PeerResourceDisconnectedException extends ResourceUnavailableException implements Serializable
{
	private static final long serialVersionUID = -5489024771345736444L;

	public PeerResourceDisconnectedException(String msg)
	{
		super(msg);
	}
	
	public PeerResourceDisconnectedException(String msg, Throwable cause)
	{
		super(msg, cause);
	}

}

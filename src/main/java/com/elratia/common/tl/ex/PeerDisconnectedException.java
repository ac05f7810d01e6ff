package com.elratia.common.tl.ex;

import com.elratia.common.tl.Envelope;

import java.io.Serializable;

/**
 * EnvelopeException subtype with its own fixed serialVersionUID; the constructors forward message,
 * envelope and optional cause unchanged.
 */
public class PeerDisconnectedException extends EnvelopeException implements Serializable
{
	private static final long serialVersionUID = 1207635655807431299L;

	public PeerDisconnectedException(String msg, Envelope env)
	{
		super(msg, env);
	}

	public PeerDisconnectedException(String msg, Envelope env, Throwable cause)
	{
		super(msg, env, cause);
	}
}

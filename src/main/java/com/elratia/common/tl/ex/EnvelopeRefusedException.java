/*
 * An UndeliverableEnvelopeException subtype with no extra state; its constructors forward message,
 * envelope and optional cause unchanged.
 */
package com.elratia.common.tl.ex;

import com.elratia.common.tl.Envelope;

public class EnvelopeRefusedException extends UndeliverableEnvelopeException
{
	public EnvelopeRefusedException(String msg, Envelope env)
	{
		super(msg, env);
	}

	public EnvelopeRefusedException(String msg, Envelope env, Throwable cause)
	{
		super(msg, env, cause);
	}
}

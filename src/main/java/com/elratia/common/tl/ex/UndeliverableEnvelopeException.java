/*
 * Intermediate EnvelopeException type extended by the refused, verification and forwarding
 * failures; it only forwards message, envelope and optional cause.
 */
package com.elratia.common.tl.ex;

import com.elratia.common.tl.Envelope;

public class UndeliverableEnvelopeException extends EnvelopeException
{
	public UndeliverableEnvelopeException(String msg, Envelope env)
	{
		super(msg, env);
	}

	public UndeliverableEnvelopeException(String msg, Envelope env, Throwable cause)
	{
		super(msg, env, cause);
	}
}

/*
 * UndeliverableEnvelopeException subtype with no extra state; the two-argument constructor passes
 * an explicit null cause upward.
 */
package com.elratia.common.tl.ex;

import com.elratia.common.tl.Envelope;

public class ForwardingFailureException extends UndeliverableEnvelopeException
{
	public ForwardingFailureException(String msg, Envelope env)
	{
		super(msg, env, null);
	}

	public ForwardingFailureException(String msg, Envelope env, Throwable cause)
	{
		super(msg, env, cause);
	}
}

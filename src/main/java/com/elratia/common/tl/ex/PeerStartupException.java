/*
 * Checked base for startup failures; an optional cause is attached through initCause.
 */
package com.elratia.common.tl.ex;

public class PeerStartupException extends Exception
{
	public PeerStartupException(String msg)
	{
		super(msg);
	}
	
	public PeerStartupException(String msg, Throwable cause)
	{
		super(msg);
		initCause(cause);
	}
}

/*
 * Checked base for the connect failures in this package; the optional cause is attached through
 * initCause.
 */
package com.elratia.common.tl.ex;

public class PeerConnectException extends Exception
{
	public PeerConnectException(String msg)
	{
		super(msg);
	}
	
	public PeerConnectException(String msg, Throwable cause)
	{
		super(msg);
		initCause(cause);
	}
}

package com.elratia.common.tl.ex;

/**
 * The remote peer refused the connect request because of the credentials given.
 */
public class InvalidCredentialsException extends PeerConnectException
{
	public InvalidCredentialsException(String msg)
	{
		super(msg);
	}
	
	/**
	 * Keeps the underlying failure available as the cause.
	 */
	public InvalidCredentialsException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
}

/*
 * PeerConnectException subtype carrying only a message, with no cause constructor.
 */
package com.elratia.common.tl.ex;

public class PeerNotLicensedException extends PeerConnectException
{
	public PeerNotLicensedException(String msg)
	{
		super(msg);
	}
}

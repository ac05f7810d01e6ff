/*
 * PeerConnectException that carries a PeerDescriptor named master, read back with getMaster; when
 * a cause is given, it is attached with initCause after the message.
 */
package com.elratia.common.tl.ex;

import com.elratia.common.tl.PeerDescriptor;

public class PeerRedirectException extends PeerConnectException
{
	private PeerDescriptor master;
	
	public PeerRedirectException(String msg, PeerDescriptor master)
	{
		super(msg);
		this.master = master;
	}
	
	public PeerRedirectException(String msg, PeerDescriptor master, Throwable cause)
	{
		super(msg);
		initCause(cause);
		this.master = master;
	}
	
	public PeerDescriptor getMaster()
	{
		return this.master;
	}
}

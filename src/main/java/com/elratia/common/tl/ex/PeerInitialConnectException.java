/*
 * PeerConnectException that is also a RecoverableException, offering three fixed, localized hints
 * about a failed connection.
 */
package com.elratia.common.tl.ex;

import com.elratia.common.core.access.RecoverableException;
import com.elratia.common.core.util.ResourceBundleHandler;

public class PeerInitialConnectException extends PeerConnectException implements RecoverableException
{
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(PeerInitialConnectException.class.getName());
	
	public PeerInitialConnectException(String msg)
	{
		super(msg);
	}
	
	public PeerInitialConnectException(String msg, Throwable cause)
	{
		super(msg);
		initCause(cause);
	}
	
	/**
	 * Each call looks the texts up again through the handler bound to this class name and returns
	 * a new array, ordered: address and port, remote process, firewall.
	 */
	public String[] getRecoveryOptions()
	{
		String[] opts = {rbh.getMsg("verify_addr_port")
						,rbh.getMsg("verify_remote_peer_running")
						,rbh.getMsg("verify_firewall_blocking")};
		return opts;
	}
	
	/**
	 * The hints cannot be replaced, so every call throws.
	 */
	public void setRecoveryOptions(String[] opts)
	{
		throw new UnsupportedOperationException("Recovery Options for this exception are hardcoded.");
	}

}

/*
 * Startup failure for a listen socket that builds its message from the port number and offers
 * three localized recovery hints that cannot be replaced.
 */
package com.elratia.common.tl.ex;

import com.elratia.common.core.access.RecoverableException;
import com.elratia.common.core.util.ResourceBundleHandler;

public class SocketStartupException extends PeerStartupException implements RecoverableException
{
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(SocketStartupException.class.getName());
	
	public SocketStartupException(int port)
	{
		this(port, null);
	}
	
	public SocketStartupException(int port, Throwable cause)
	{
		// With port 8080, for example, the message reads "Unable to create a listen-socket on port
		// 8080".
		super("Unable to create a listen-socket on port " + port, cause);
	}
	
	/**
	 * Resolved through this class's own handler on every call, returning a new array each time.
	 */
	public String[] getRecoveryOptions()
	{
		String[] opts = {rbh.getMsg("verify_port_not_used")
						,rbh.getMsg("verify_user_auth")
						,rbh.getMsg("verify_firewall")};
		return opts;
	}
	
	public void setRecoveryOptions(String[] opts)
	{
		throw new UnsupportedOperationException("Recovery Options for this exception are hardcoded.");
	}
}

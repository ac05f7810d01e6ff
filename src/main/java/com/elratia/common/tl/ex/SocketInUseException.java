/*
 * SocketStartupException that keeps the parent's port-based message but replaces its recovery
 * hints with three of its own; setRecoveryOptions always throws.
 */
package com.elratia.common.tl.ex;

import com.elratia.common.core.access.RecoverableException;
import com.elratia.common.core.util.ResourceBundleHandler;

public class SocketInUseException extends SocketStartupException implements RecoverableException
{
	/**
	 * A handler bound to this class's name, separate from the parent's, so the lookups below
	 * resolve under SocketInUseException.
	 */
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(SocketInUseException.class.getName());
	
	public SocketInUseException(int port)
	{
		this(port, null);
	}
	
	public SocketInUseException(int port, Throwable cause)
	{
		super(port, cause);
	}
	
	/**
	 * Overrides the parent's list, giving end-process, duplicate-instance and different-port
	 * hints.
	 */
	public String[] getRecoveryOptions()
	{
		String[] opts = {rbh.getMsg("end_process_using_port")
						,rbh.getMsg("verify_dup_instance")
						,rbh.getMsg("use_diff_port")};
		return opts;
	}
	
	public void setRecoveryOptions(String[] opts)
	{
		throw new UnsupportedOperationException("Recovery Options for this exception are hardcoded.");
	}
}

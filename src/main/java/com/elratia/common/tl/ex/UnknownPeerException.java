/*
 * Connect failure for a peer that cannot resolve another peer's address; it keeps both address
 * strings and uses them in its message and recovery hints. The hints cannot be replaced.
 */
package com.elratia.common.tl.ex;

import com.elratia.common.core.access.RecoverableException;
import com.elratia.common.core.util.ResourceBundleHandler;

public class UnknownPeerException extends PeerConnectException implements RecoverableException
{
	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(UnknownPeerException.class.getName());
	
	private String localAddress;
	private String remoteAddress;
	
	/**
	 * problemListener is stored as localAddress and remotePeer as remoteAddress; both go into the
	 * message by string concatenation, so a null value shows up as "null".
	 */
	public UnknownPeerException(String problemListener, String remotePeer)
	{
		super("The peer " + problemListener + " is unable to resolve the address for peer " + remotePeer);
		this.localAddress = problemListener;
		this.remoteAddress = remotePeer;
	}
	
	public String getLocalAddress()
	{
		return this.localAddress;
	}
	
	public String getRemoteAddress()
	{
		return this.remoteAddress;
	}
	
	/**
	 * The first hint gets the remote address, the second the local then the remote address, the
	 * third nothing; so for local hostA and remote hostB, the second text in ExResources would
	 * name hostA as the host to configure and hostB as the peer.
	 */
	public String[] getRecoveryOptions()
	{
		String[] opts = {rbh.getMsg("consult_network_admin", remoteAddress)
						,rbh.getMsg("config_hosts", localAddress, remoteAddress)
						,rbh.getMsg("use_numeric_address")};
		return opts;
	}
	
	public void setRecoveryOptions(String[] opts)
	{
		throw new UnsupportedOperationException("Recovery Options for this exception are hardcoded.");
	}
}

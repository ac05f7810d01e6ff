package com.elratia.common.tl.network;

import com.elratia.common.tl.PeerDescriptor;

/**
 * When dealing with a peer connection, the recipient of said peer connection may not always be the same identity.
 * That is, if the connection to a host fails, a mechanism may fall back to another host. Invoking methods may make
 * a decision based on whether we are connected to the host or some fallback host.<br>
 * <br>
 * Note: The host/fallback designations below are only usable in the context of a peer connection. In a hierarchy situation,
 * Who holds master data is irrelevant, as the entire node hierarchy has it or none of it. The master node is the repository
 * of work.
 */
public interface INodePeer 
{
	/**
	 * Determine if the current connection is connected to the host, or one of several fallback hosts.
	 * 
	 * @return true if connected to the primary host.
	 */
	public boolean isConnectedToPrimaryHost();
	
	/**
	 * Descriptor of the host this connection currently reaches, which may be a fallback rather
	 * than the primary.
	 */
	public PeerDescriptor getCurrentHost();
}

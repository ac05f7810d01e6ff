/*
 * PeerConnectException that also records the remote PeerID, read back through getRemotePeerID.
 */
package com.elratia.common.tl.ex;

import com.elratia.common.tl.PeerID;

public class PeerAlreadyConnectedException extends PeerConnectException
{
	private PeerID theirPeerID;
	
	public PeerAlreadyConnectedException(PeerID theirPeerID, String msg)
	{
		this(theirPeerID, msg, null);
	}
	
	public PeerAlreadyConnectedException(PeerID theirPeerID, String msg, Throwable cause)
	{
		super(msg);
		// Runs even for a null cause from the two-argument constructor, which fixes the cause as
		// null so a later initCause throws IllegalStateException.
		initCause(cause);
		this.theirPeerID = theirPeerID;
	}
	
	public PeerID getRemotePeerID()
	{
		return this.theirPeerID;
	}
}

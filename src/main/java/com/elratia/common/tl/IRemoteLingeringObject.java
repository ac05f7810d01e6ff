package com.elratia.common.tl;

/**
 * Ties a local Peer to an object that lives on a remote peer and is known by its ID.
 */
public interface IRemoteLingeringObject {

	public Peer getLocalPeer();

	public String getObjectID();

	public PeerID getRemotePeerID();

	public void setLocalPeer(Peer local);

	public void setObjectID(String id);

	public void setRemotePeerID(PeerID pid);

	/**
	 * If a remote object isn't actually used by the client (or there is some other problem), this value can be set so
	 * that the object is shut down and removed more quickly than it otherwise would be.
	 */
	public boolean isExpired();

	public void setExpired(boolean b);

}

/*
 * SimplePeer subclass that can only be obtained through createAnInstance, which constructs the
 * peer and starts it, so callers never get an unstarted instance.
 */
package com.elratia.common.client.access;

import com.elratia.common.tl.SimplePeer;
import com.elratia.common.tl.ex.PeerStartupException;

public class GuiPeer extends SimplePeer {

	protected GuiPeer() throws PeerStartupException {
		super();
	}

	public static GuiPeer createAnInstance() throws PeerStartupException {
		GuiPeer peer = new GuiPeer();

		peer.startup();

		return peer;
	}

}

/*
 * Manager interface for attaching event listeners to peers, registering remote listeners by name
 * and firing named events that wrap a peer event.
 */
package com.elratia.common.tl.dm;

import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.event.SimpleEventListener;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.event.RemotePeerEvent;

public interface RemoteEventAM extends IAbstractManager {
   public static final String NAME = "PEER.RemoteEventAM";

   /**
    * Reports a failure to attach the listener as ActionFailedException.
    */
   public void addListenerToPeer(PeerID pid, SimpleEventListener e) throws ActionFailedException;

   public void registerRemoteListener(String name, PeerID peerFrom);

   public void fireEvent(String name, RemotePeerEvent event);
}

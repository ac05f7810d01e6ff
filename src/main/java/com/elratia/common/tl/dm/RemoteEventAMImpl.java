package com.elratia.common.tl.dm;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.ActionFailedException;
import com.elratia.common.core.event.GenericEvent;
import com.elratia.common.core.event.SimpleEventListener;
import com.elratia.common.tl.Envelope;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.access.TLManagerFactory;
import com.elratia.common.tl.event.PeerDisconnectEvent;
import com.elratia.common.tl.event.RemotePeerEvent;
import com.elratia.common.tl.processor.impl.DataManagerCommand;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import org.apache.log4j.Logger;

/**
 * The "PEER.RemoteEventAM" of a running peer. A listener attached to a remote peer is kept here under
 * a name that the remote peer's RemoteEventAM records; that peer then sends each of its events back,
 * wrapped in a RemotePeerEvent, to fireEvent here. One instance per peer (several peers may share a JVM).
 */
public class RemoteEventAMImpl extends AbstractManager implements RemoteEventAM {

   private static final Logger logger = Logger.getLogger(RemoteEventAMImpl.class);

   /**
    * Guarded by synchronizing on the map itself. A later instance for the same peer replaces the
    * earlier one.
    */
   private static final Map<HeavyweightPeer, RemoteEventAMImpl> instances = new HashMap<HeavyweightPeer, RemoteEventAMImpl>();

   private HeavyweightPeer localPeer;

   // Listeners attached here to remote peers, by name.
   private Map<String, Attached> listeners = new ConcurrentHashMap<String, Attached>();

   // Listeners of remote peers on this peer's events: name -> the peer to send the events to.
   private Map<String, PeerID> remoteListeners = new ConcurrentHashMap<String, PeerID>();

   private SimpleEventListener forwarder = new SimpleEventListener() {
      public void serviceEvent(GenericEvent event) {
         forwardEvent(event);
      }
   };

   public RemoteEventAMImpl(HeavyweightPeer peer) {
      if (peer == null) {
         throw new NullPointerException("The peer passed in is null.");
      }
      localPeer = peer;
      setName(NAME);
      synchronized (instances) {
         instances.put(peer, this);
      }
      peer.addListener(forwarder);
   }

   /** @return the RemoteEventAM of the given peer, or null if it has none. */
   public static RemoteEventAMImpl forPeer(HeavyweightPeer peer) {
      synchronized (instances) {
         return instances.get(peer);
      }
   }

   /** Stops forwarding and forgets all listeners (the transport module is shutting down). */
   public void shutdown() {
      synchronized (instances) {
         // Removed only while this is still the registered instance, so an old instance shutting
         // down leaves a newer one for the same peer in place.
         if (instances.get(localPeer) == this) {
            instances.remove(localPeer);
         }
      }
      localPeer.removeListener(forwarder);
      listeners.clear();
      remoteListeners.clear();
   }

   public void addListenerToPeer(PeerID pid, SimpleEventListener e) throws ActionFailedException {
      String name = NAME + "-" + UUID.randomUUID();
      // Stored before the remote side registers, so events it sends right away find the listener.
      // It is removed again if registration fails.
      listeners.put(name, new Attached(pid, e));
      try {
         RemoteEventAM remote = (RemoteEventAM) TLManagerFactory.createProxy(RemoteEventAM.class, localPeer, pid, NAME);
         remote.registerRemoteListener(name, localPeer.getRemotePeerID());
      } catch (Exception ex) {
         listeners.remove(name);
         throw new ActionFailedException("Unable to attach a listener to the events of peer " + pid, ex);
      }
   }

   public void registerRemoteListener(String name, PeerID peerFrom) {
      if (name == null || peerFrom == null) {
         throw new NullPointerException("The listener name and peer must not be null.");
      }
      remoteListeners.put(name, peerFrom);
   }

   public void fireEvent(String name, RemotePeerEvent event) {
      Attached a = listeners.get(name);
      // Events for an unknown name, such as one dropped after a disconnect, are logged and
      // discarded.
      if (a == null) {
         logger.debug("No listener " + name + " for " + event);
         return;
      }
      a.listener.serviceEvent(event.getEvent());
   }

   /** Sends a local event to every remote listener; a peer that disconnected or can't be reached is dropped. */
   private void forwardEvent(GenericEvent event) {
      // Entries for the departed peer are dropped in both directions before forwarding, so no
      // event is sent to it. Remaining listeners still receive the disconnect event.
      if (event instanceof PeerDisconnectEvent) {
         PeerID gone = ((PeerDisconnectEvent) event).getPeerID();
         remoteListeners.values().removeIf(new Predicate<PeerID>() {
            public boolean test(PeerID peer) {
               return gone.equals(peer);
            }
         });
         listeners.values().removeIf(new Predicate<Attached>() {
            public boolean test(Attached a) {
               return gone.equals(a.peer);
            }
         });
      }
      for (Iterator<Map.Entry<String, PeerID>> i = remoteListeners.entrySet().iterator(); i.hasNext();) {
         Map.Entry<String, PeerID> entry = i.next();
         DataManagerCommand cmd = new DataManagerCommand(NAME, "fireEvent", new Class[] {String.class, RemotePeerEvent.class},
               new Object[] {entry.getKey(), new RemotePeerEvent(localPeer.getRemotePeerID().getPeerDescriptor(), event)});
         // The local peer is set as source so the remote side can route its reply.
         cmd.setSource(localPeer.getRemotePeerID());
         Envelope env = new Envelope();
         env.setPayload(cmd);
         env.setDestination(entry.getValue());
         try {
            // Fire and forget: the (empty) reply is dropped by the ResponseProcessor.
            localPeer.sendEnvelope(env);
         } catch (Exception ex) {
            logger.debug("Dropping remote listener " + entry.getKey() + " of peer " + entry.getValue(), ex);
            // A listener that cannot be reached gets no further events. Removing through a
            // ConcurrentHashMap iterator is allowed while iterating.
            i.remove();
         }
      }
   }

   private static class Attached {
      private PeerID peer;
      private SimpleEventListener listener;

      Attached(PeerID peer, SimpleEventListener listener) {
         this.peer = peer;
         this.listener = listener;
      }
   }
}

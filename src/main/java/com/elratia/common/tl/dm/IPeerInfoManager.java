package com.elratia.common.tl.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.PeerStats;
import com.elratia.common.tl.busobj.DataManagerEntry;
import com.elratia.common.tl.ex.NotUniqueException;

import java.io.Serializable;
import java.util.Map;
import java.util.Properties;

/**
 * Management interface for querying and configuring a running peer, registered under NAME.
 */
public interface IPeerInfoManager extends IAbstractManager {

   /** Required name to use when registering this peer object with its managed resources. */
   public static final String NAME = "PEER.PeerInfoManager";

   /** Find a peer in the local routing table that matches the Descriptor provided. */
   public PeerID findPeer(PeerDescriptor d, PeerID[] pids) throws com.elratia.common.tl.ex.NotConnectedException, NotUniqueException;

   /** Returns a string representing all the build information available for the running peer. */
   public java.lang.String getPeerBuildInfo();

   /** Returns a string representing all the config information available for the running peer. */
   public java.lang.String getPeerConfig();

   /** Method which retrieves the routing table for the peer this management object represents. */
   public PeerID[] getPeersFromRoutingTable();

   /** Method which searches the routing table for the peer this management object represents. */
   public PeerID[] searchRoutingTableFor(PeerDescriptor pd);

   /** Method which searches the routing table for the peer this management object represents. */
   public PeerID[] searchRoutingTableFor(String prop, Serializable value);

   /** Return all of the PeerStats. */
   public PeerStats[] getAllPeerStats();

   /** Returns the system properties for the machine the peer is running on. */
   public Properties getSystemProperties();

   /** Returns the system environment for the machine the peer is running on. */
   public Map<String, String> getSystemEnvironment();

   /** The time when the Peer network Service was started. */
   public java.util.Date getWhenStarted();

   /** Lists all the resources which are currently being managed. */
   public DataManagerEntry[] listManagers() throws com.elratia.common.core.access.ResourceUnavailableException;

   /** Lists all the modules which are currently loaded on the connected Peer. */
   public Object[][] listRunningModules();

   /** Lists all the services which are currently loaded on the connected Peer. */
   public com.elratia.common.core.service.ServiceDescriptor[] listRunningServices();

   /** Get the logging level of the peer. */
   public int getLoggingLevel();

   /** Set the logging level of the peer. */
   public void setLoggingLevel(int logLevel) throws java.io.IOException;

   /** Test a socket on a particular host. */
   public boolean testSocket(String destination, int socketNo);

   /**
    * Returns version information for the target peer.
    */
   public com.elratia.common.core.util.TargetVersionInfo getVersionInfo();

   /**
    * Maps a BasicIdentifier to the PeerID it stands for.
    */
   public PeerID resolveIdentifier(BasicIdentifier basicIdentifier);

}

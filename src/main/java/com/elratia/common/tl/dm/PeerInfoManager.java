/*
 * Answers questions about a running peer for local and remote callers, mostly by delegating to the
 * HeavyweightPeer given to the constructor, which must not be null. A few answers come from the
 * JVM itself: system properties, environment, the root log4j logger and a socket probe.
 * resolveIdentifier is the main logic. It matches a routable identifier against the routing table,
 * or turns a ProductIID into a location through the manager registered as the network host info
 * manager. It then matches that location to a peer's instance id and, on a gateway, asks the other
 * gateways.
 */
package com.elratia.common.tl.dm;

import com.elratia.common.core.access.AbstractManager;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ManagerRegistry;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.RoutableBasicIdentifier;
import com.elratia.common.core.network.INetworkHostInfoManager;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.core.network.ProductProxy;
import com.elratia.common.core.service.ServiceDescriptor;
import com.elratia.common.core.util.TargetVersionInfo;
import com.elratia.common.core.xml.XMLReflector;
import com.elratia.common.core.xml.XMLUtil;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.PeerDescriptor;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.PeerStats;
import com.elratia.common.tl.access.TLManagerFactory;
import com.elratia.common.tl.busobj.DataManagerEntry;
import com.elratia.common.tl.event.PeerLoggingLevelUpdatedEvent;
import com.elratia.common.tl.ex.NotConnectedException;
import com.elratia.common.tl.ex.NotUniqueException;
import com.elratia.common.tl.module.GenericJarModule;
import com.elratia.common.tl.module.Module;
import com.elratia.common.tl.module.ModuleDescriptor;
import com.elratia.common.tl.module.ModuleInfo;

import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The "PEER.PeerInfoManager" of a running peer: answers questions about the peer (routing table,
 * stats, managers, modules) for local and remote callers.
 */
public class PeerInfoManager extends AbstractManager implements IPeerInfoManager {

   /**
    * Registry name looked up in resolveIdentifier; if nothing is registered under it, every
    * ProductIID resolves to null.
    */
   private static final String NETWORK_HOST_INFO_MANAGER = "COMMON.NetworkHostInfoManager";

   private static final Logger logger = Logger.getLogger(PeerInfoManager.class);

   /**
    * Set once in the constructor and used by every query below.
    */
   private HeavyweightPeer localPeer;

   public PeerInfoManager(HeavyweightPeer peer) {
      if (peer == null) {
         throw new NullPointerException("The peer passed in is null.");
      }
      localPeer = peer;
      // Registers under NAME, the same name askOtherGateways uses to reach this manager on other
      // hosts.
      setName(NAME);
   }

   public PeerID findPeer(PeerDescriptor d, PeerID[] pids) throws NotConnectedException, NotUniqueException {
      return localPeer.findPeer(d, pids);
   }

   public String getPeerBuildInfo() {
      StringBuilder sb = new StringBuilder();
      Module[] modules = localPeer.listModules();
      // Only GenericJarModule instances contribute, one line each in the form "name version date @
      // time"; with no such modules the result is the empty string.
      for (int i = 0; i < modules.length; i++) {
         if (modules[i] instanceof GenericJarModule) {
            ModuleInfo info = ((GenericJarModule)modules[i]).getInfo();
            sb.append(modules[i].getName()).append(' ').append(info.getVersion()).append(' ')
              .append(info.getBuildDate()).append(" @ ").append(info.getBuildTime()).append('\n');
         }
      }
      return sb.toString();
   }

   public String getPeerConfig() {
      try {
         // The config is turned into an XML document by reflection and then into text; any failure
         // yields null rather than an exception, so callers must handle null.
         return XMLUtil.documentToString(XMLReflector.writeObject(localPeer.getConfig()));
      } catch (Exception ex) {
         return null;
      }
   }

   public PeerID[] getPeersFromRoutingTable() {
      return localPeer.getPeersFromRoutingTable();
   }

   public PeerID[] searchRoutingTableFor(PeerDescriptor pd) {
      return localPeer.searchRoutingTableFor(pd);
   }

   public PeerID[] searchRoutingTableFor(String prop, Serializable value) {
      return localPeer.searchRoutingTableFor(prop, value);
   }

   public PeerStats[] getAllPeerStats() {
      return localPeer.getAllStats();
   }

   public Properties getSystemProperties() {
      Properties props = new Properties();
      // Copying the entries means changes to the returned object don't reach the live system
      // properties.
      props.putAll(System.getProperties());
      return props;
   }

   public Map<String, String> getSystemEnvironment() {
      // A HashMap copy, because System.getenv returns an unmodifiable map.
      return new HashMap<String, String>(System.getenv());
   }

   public Date getWhenStarted() {
      return localPeer.getWhenStarted();
   }

   public DataManagerEntry[] listManagers() {
      List<DataManagerEntry> entries = new ArrayList<DataManagerEntry>();
      // One entry for every manager in ManagerRegistry, not just those created by this class.
      Iterator<IAbstractManager> it = ManagerRegistry.getManagers().iterator();
      while (it.hasNext()) {
         entries.add(new DataManagerEntry(it.next()));
      }
      return entries.toArray(new DataManagerEntry[entries.size()]);
   }

   /** One row per module: product, library, version, build date, build time. */
   public Object[][] listRunningModules() {
      Module[] modules = localPeer.listModules();
      Object[][] rows = new Object[modules.length][];
      for (int i = 0; i < modules.length; i++) {
         ModuleDescriptor md = modules[i].getDescriptor();
         // Modules that are not GenericJarModule have no ModuleInfo, so their version falls back
         // to the descriptor's specific version and their build date and time are null.
         ModuleInfo info = modules[i] instanceof GenericJarModule ? ((GenericJarModule)modules[i]).getInfo() : null;
         rows[i] = new Object[] {md.getProductName(), md.getLibraryName(), info == null ? md.getSpecificVersion() : info.getVersion(),
                                 info == null ? null : info.getBuildDate(), info == null ? null : info.getBuildTime()};
      }
      return rows;
   }

   public ServiceDescriptor[] listRunningServices() {
      List<ServiceDescriptor> running = new ArrayList<ServiceDescriptor>();
      ServiceDescriptor[] sds = localPeer.listServices();
      for (int i = 0; i < sds.length; i++) {
         // Running state is checked by name, so services with a null name are left out.
         if (sds[i].getName() != null && localPeer.isServiceRunning(sds[i].getName())) {
            running.add(sds[i]);
         }
      }
      return running.toArray(new ServiceDescriptor[running.size()]);
   }

   public int getLoggingLevel() {
      // Returned as the log4j integer of the level, the same form setLoggingLevel accepts.
      return Logger.getRootLogger().getEffectiveLevel().toInt();
   }

   public void setLoggingLevel(int logLevel) {
      // log4j's Level.toLevel maps an unknown integer to DEBUG; the event then tells listeners of
      // this peer about the change.
      Logger.getRootLogger().setLevel(Level.toLevel(logLevel));
      localPeer.addEvent(new PeerLoggingLevelUpdatedEvent(logLevel));
   }

   public boolean testSocket(String destination, int socketNo) {
      Socket s = new Socket();
      try {
         // Connect timeout of 5000 ms; an unknown host, a refused connection or a timeout all give
         // false, and the socket is closed either way.
         s.connect(new InetSocketAddress(destination, socketNo), 5000);
         return true;
      } catch (Exception ex) {
         return false;
      } finally {
         try {
            s.close();
         } catch (Exception ignore) {
         }
      }
   }

   public TargetVersionInfo getVersionInfo() {
      return localPeer.getVersionInfo();
   }

   /**
    * A peer identifier is looked up in the routing table; a ProductIID is turned into its location
    * (library) by the network host info manager, which is the instance id of the peer serving it.
    */
   public PeerID resolveIdentifier(BasicIdentifier basicIdentifier) {
      if (basicIdentifier == null) {
         throw new NullPointerException("The identifier passed in is null.");
      }

      // One snapshot of the routing table serves both branches below.
      PeerID[] peers = localPeer.getPeersFromRoutingTable();

      // A routable identifier matches only when both its hardware hash and its instance id are
      // non-null and equal to the peer's; the first match wins and other hosts are never asked.
      if (basicIdentifier instanceof RoutableBasicIdentifier) {
         RoutableBasicIdentifier rbi = (RoutableBasicIdentifier)basicIdentifier;
         for (int i = 0; i < peers.length; i++) {
            if (rbi.getHardwareHash() != null && rbi.getHardwareHash().equals(peers[i].getHardwareHash())
                && rbi.getInstanceIdentifier() != null && rbi.getInstanceIdentifier().equals(peers[i].getInstanceIdentifier())) {
               return peers[i];
            }
         }
         return null;
      }

      if (basicIdentifier instanceof ProductIID) {
         INetworkHostInfoManager nhim = (INetworkHostInfoManager)ManagerRegistry.getManager(NETWORK_HOST_INFO_MANAGER);
         if (nhim == null) {
            return null;
         }
         String location;
         try {
            ProductProxy product = nhim.get((ProductIID)basicIdentifier);
            // A null proxy, like a failed lookup, leaves nothing to resolve.
            location = product == null ? null : product.getLocation();
         } catch (Exception ex) {
            return null;
         }
         if (location == null) {
            return null;
         }
         // The location is compared case-insensitively with each peer's instance id as text.
         for (int i = 0; i < peers.length; i++) {
            Serializable iid = peers[i].getInstanceIdentifier();
            if (iid != null && location.equalsIgnoreCase(iid.toString())) {
               return peers[i];
            }
         }
         // Only a gateway goes on to ask other hosts; other peers stop here. Identifier types that
         // are neither routable nor ProductIID also fall through to null.
         if (localPeer.isGateway()) {
            return askOtherGateways(location);
         }
      }

      return null;
   }

   /**
    * Looks for the peer with this instance id in the routing tables of the hosts connected to
    * this one (one hop, as hosts connect to each other).
    */
   private PeerID askOtherGateways(String location) {
      PeerID self = localPeer.getRemotePeerID();
      PeerID[] gateways = localPeer.getGatewaysFromRoutingTable();
      for (int i = 0; i < gateways.length; i++) {
         // Skipping this peer's own entry avoids sending a query to itself.
         if (gateways[i].equals(self)) {
            continue;
         }
         try {
            IPeerInfoManager pim = (IPeerInfoManager)TLManagerFactory.createProxy(IPeerInfoManager.class, localPeer, gateways[i], NAME, -1);
            // The first non-empty answer wins; a host that fails is logged at debug level and the
            // next gateway is tried.
            PeerID[] found = pim.searchRoutingTableFor("", location);
            if (found != null && found.length > 0) {
               return found[0];
            }
         } catch (Exception ex) {
            logger.debug("Error when asking host " + gateways[i] + " for peer " + location, ex);
         }
      }
      // Reached when no other gateway knows the location.
      return null;
   }
}

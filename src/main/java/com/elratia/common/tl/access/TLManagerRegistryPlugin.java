package com.elratia.common.tl.access;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ManagerNotFoundException;
import com.elratia.common.core.access.ManagerRegistryPlugin;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.tl.Peer;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.busobj.DataManagerEntry;
import com.elratia.common.tl.dm.IPeerInfoManager;
import com.elratia.common.tl.event.PeerEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Resolves managers on remote peers and keeps three caches: proxies by cache key, destination
 * lookups, and manager listings by peer. All three are cleared together whenever any peer connects
 * or disconnects.
 */
public class TLManagerRegistryPlugin implements ManagerRegistryPlugin {

	private static final Logger logger = Logger.getLogger(TLManagerRegistryPlugin.class);

	// Caches the managers that we have found on other peers.
	private Hashtable<String, IAbstractManager> resolvedManagers;

	// Local Peer
	private Peer localPeer;

	private DestinationCache destinationCache;

	// Map, with PeerId as a key and a DataManagerEntry array as a value.
	private HashMap<PeerID, DataManagerEntry[]> managerListingCache;

	public TLManagerRegistryPlugin(Peer peer) {
		// Basic Preconditions
		ValidationHelper.checkForNull("Local peer", peer);

		this.localPeer = peer;

		// Initializing Caches
		this.destinationCache = new DestinationCache();
		// A Hashtable, so single get and put calls are synchronized. The check-then-put in
		// lookupOrFetch is not atomic, so two threads may each build a proxy and the later one
		// wins.
		this.resolvedManagers = new Hashtable<String, IAbstractManager>();
		// A plain HashMap with no lock of its own, so every read, write and clear synchronizes on
		// the map itself.
		this.managerListingCache = new HashMap<PeerID, DataManagerEntry[]>();

		// Add a listener so that we automatically reset the cache when a new
		// peer connects or disconnects.
		peer.addListener(new PeerEventListener() {
			@Override
			protected void peerConnected(PeerID localPeerId, PeerID remotePeerId) {
				TLManagerRegistryPlugin.this.reset();
			}

			@Override
			protected void peerDisconnected(PeerID localPeerId, PeerID remotePeerId) {
				TLManagerRegistryPlugin.this.reset();
			}
		});

	}

	// Look up a manager on the peer named by the identifier whose name starts
	// with the given prefix.
	public IAbstractManager lookupManager(BasicIdentifier id, String destination, ClassLoader managerClassLoader)
			throws ManagerNotFoundException {
		// Check for nulls
		ValidationHelper.checkForNull("Identifier", id);
		ValidationHelper.checkForNull("Prefix", destination);

		// Lookup the remote peer and return the manager to them.
		IAbstractManager manager;
		try {
			manager = lookupOrFetch(id, destination, managerClassLoader);
		} catch (ResourceUnavailableException e) {
			// The key is "id:destination", so a failure names both the server and the prefix asked
			// for.
			ManagerNotFoundException mnfe = new ManagerNotFoundException(id + ":" + destination);
			mnfe.initCause(e);
			throw mnfe;
		}
		return manager;
	}

	private IAbstractManager lookupOrFetch(BasicIdentifier serverIdentifier, String destination,
			ClassLoader managerClassLoader) throws ResourceUnavailableException {

		// First, check for a cached manager.
		String mangerName = null;

		// If its a PeerId, it may have an instance identifier that makes it
		// unique. So handle that.
		if (serverIdentifier instanceof PeerID) {
			PeerID id = (PeerID) serverIdentifier;
			// PeerIDs are keyed by hardware hash plus instance identifier, so two instances on one
			// machine get separate cache entries. The space after "PeerID_" is part of the key and
			// must stay the same everywhere.
			mangerName = "PeerID_ " + id.getHardwareHash() + ":" + id.getInstanceIdentifier() + "_" + destination;
		} else {
			// Other identifiers are concatenated straight onto the prefix with no separator.
			mangerName = serverIdentifier + destination;
		}

		IAbstractManager manager = this.resolvedManagers.get(mangerName);
		if (manager != null) {
			return manager;
		}

		// Didn't already have it, so we have to talk to the remote peer and
		// see if we can find the manager that was asked for.

		String friendlyNameOfRemoteServer = null;

		PeerID remoteServer = null;

		// Lazy lookup of server entries. If we didn't already have it in
		// our cache, then we have to go query the destination cache
		DestinationCache.CacheValue cacheValue = null;

		synchronized (this.destinationCache) {
			// The destination cache is always read and cleared while holding its own monitor. Any
			// new access to it must do the same.
			cacheValue = this.destinationCache.lookupIdentifier(this.localPeer, serverIdentifier);
		}
		// cacheValue is dereferenced without a null check, so lookupIdentifier must return a value
		// or throw.
		friendlyNameOfRemoteServer = cacheValue.getLibraryName();
		remoteServer = cacheValue.getPeerID();

		String destinationContainer = friendlyNameOfRemoteServer;

		// Check to see if we have cached an entry for this server already.
		DataManagerEntry[] managerListing;
		synchronized (this.managerListingCache) {
			managerListing = this.managerListingCache.get(remoteServer);
		}
		// A cached listing is tried first. On a miss the peer is queried again, because it may
		// have registered new managers since the listing was cached.
		if (managerListing != null) {
			// The cache is good. So we will just try to use what we already
			// have.
			IAbstractManager result = findTheManager(remoteServer, destinationContainer, managerListing, destination,
					managerClassLoader);
			// If we successfully found the manager we were looking for, lets
			// just return it.
			if (result != null)
				return result;

			// We may have more managers now then we once did, so lets re
			// query the server
		}

		// Do the lookup of the server entries on the remote server
		IPeerInfoManager pim = (IPeerInfoManager) TLManagerFactory.createProxy(IPeerInfoManager.class, this.localPeer,
				remoteServer, "PEER.PeerInfoManager");
		try {
			managerListing = pim.listManagers();
			// The fresh listing replaces the cached one even if the manager is then not found, so
			// the next miss reuses it before asking again.
			synchronized (this.managerListingCache) {
				this.managerListingCache.put(remoteServer, managerListing);
			}
		} catch (Exception e) {
			throw new ResourceUnavailableException(
					"Unable to get a data manager listing from " + remoteServer.getPeerDescriptor(), e);
		}

		IAbstractManager result = findTheManager(remoteServer, destinationContainer, managerListing, destination,
				managerClassLoader);

		if (result != null) {
			// Only a result found after a fresh listing is cached here. A hit from a cached
			// listing is returned without being stored.
			this.resolvedManagers.put(mangerName, result);
			return result;
		}
		throw new ResourceUnavailableException(
				"Unable to find a data manager starting with '" + destination + "' on peer " + remoteServer, null);
	}

	// Helper method to actually scan the manager listings and return to the
	// caller a local proxy to the remote peer.
	private IAbstractManager findTheManager(PeerID remoteServer, String destinationContainer,
			DataManagerEntry[] managerListing, String destination, ClassLoader cl) throws ResourceUnavailableException {

		DataManagerEntry result = null;

		// Matching ignores case: both the prefix and each entry name are upper-cased. An empty
		// prefix matches every entry.
		destination = destination.toUpperCase();
		// List to keep track of the data managers that probably match
		ArrayList<DataManagerEntry> probableDataManagers = new ArrayList<DataManagerEntry>();

		// Lets walk the list of manager entries and find out which ones match
		for (int i = 0; i < managerListing.length; i++) {
			if (managerListing[i].getName().toUpperCase().startsWith(destination))
				probableDataManagers.add(managerListing[i]);
		}

		// Did we find anything even remotely close?
		if (probableDataManagers.size() == 0)
			return null;

		// Did we find one and only one match?
		if (probableDataManagers.size() == 1) {
			result = probableDataManagers.get(0);
		}

		// There was more then one manager that starts with *destination, lets
		// try some additional heuristics.
		if ((result == null) && (probableDataManagers.size() > 1)) {
			// First, try matching based on a combination of data manager
			// lib.
			String library = null;

			// Among several prefix matches, an entry whose name ends in "." plus the upper-cased
			// library name wins first. An exact name match is the fallback. If neither matches,
			// null is returned even though candidates existed.
			if (destinationContainer != null && destinationContainer.length() != 0)
				library = "." + destinationContainer.toUpperCase();

			// Hold a first exact hit candidate that we will use in the event we
			// were asked to locate one and we didn't find a match based in the
			// library
			DataManagerEntry firstExactHit = null;

			// Look to see if there is an exact match.
			for (DataManagerEntry entry : probableDataManagers) {
				String name = entry.getName().toUpperCase();

				if (name.equals(destination)) {
					// This keeps the last exact match seen before the loop breaks, not necessarily
					// the first.
					firstExactHit = entry;
				}

				if (library != null) {
					// With a library, look for a close match
					if (name.endsWith(library)) {
						result = entry;
						break;
					}
				} else {
					// Look for an exact match
					if (name.equals(destination)) {
						result = entry;
						break;
					}
				}
			}

			// If we didn't find an entry already and we do have first entry
			// which was an exact match on the destination, then use that
			if ((result == null) && (firstExactHit != null)) {
				result = firstExactHit;
			}

		}

		// If we found nothing, time to bail
		if (result == null)
			return null;

		// Lets create a client side proxy for the manager on the remote peer.
		Class<?> ifaceType = null;
		String interfaceClassName = result.getInterfaceName();

		// If we have a classloader, then try to use that to load the class.
		if (cl != null) {
			try {
				// The caller's classloader is tried first, so interfaces that only it can see
				// still resolve. Any failure falls through to Class.forName.
				ifaceType = cl.loadClass(interfaceClassName);
			} catch (Exception e) {
				// Fall back to the default classloader below.
				logger.debug("The classloader " + cl + " was not able to load the class/interface "
						+ interfaceClassName + ". Trying the System cloassloader instead.", e);
			}
		}

		// If we didn't find it, try using the systems default classloader.
		if (ifaceType == null) {
			try {
				ifaceType = Class.forName(interfaceClassName);
			} catch (Exception e) {
				throw new ResourceUnavailableException(
						"Unable to load interface " + interfaceClassName + " for communicating with the data manager "
								+ result.getName() + " on the remote peer " + remoteServer,
						e);
			}
		}

		// Create the client proxy
		IAbstractManager manager = TLManagerFactory.createProxy(ifaceType, this.localPeer, remoteServer, result.getName());

		return manager;
	}

	// Reset the cache that we keep
	@Override
	public void reset() {
		// resolvedManagers is cleared outside the destination cache lock; each of the other two
		// caches is cleared under its own monitor.
		this.resolvedManagers.clear();
		synchronized (this.destinationCache) {
			this.destinationCache.clear();
		}
		synchronized (this.managerListingCache) {
			this.managerListingCache.clear();
		}
	}

}

package com.elratia.common.tl.access;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.RoutableBasicIdentifier;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.tl.Peer;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.dm.IPeerInfoManager;
import com.elratia.common.tl.ex.RemoteManagerNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The DestinationCache caches values from identifiers to destinations. The destination is a remote PeerID together
 * with a library name. This behaves like a Map, but allows for any kind of complicated lookups required.
 */
class DestinationCache {

    static private final Logger logger = Logger.getLogger(DestinationCache.class);

    private Map<BasicIdentifier, CacheValue> cache;

    DestinationCache() {
        cache = new HashMap<BasicIdentifier, CacheValue>();
    }

    /**
     * This clears the cache.
     */
    void clear() {
        cache.clear();
    }

    /**
     * This returns the CacheValue that represents the Destination of the specified BasicIdentifier. If the identifier
     * is not in the cache, then it will be looked up. It will never return null.
     *
     * @param peer
     *      the local peer whose routing table is used and through which Hosts are queried.
     * @param identifier
     *      the identifier to find the location of
     * @return
     *      the CacheValue that represents the Destination of the identifier
     * @throws ResourceUnavailableException
     *      thrown when the specified identifier is not available to the local peer
     * @throws NullPointerException
     *      thrown when the BasicIndentifier passed in is null.
     */
    CacheValue lookupIdentifier(Peer peer, BasicIdentifier identifier) throws ResourceUnavailableException {

        if (identifier == null) {
            throw new NullPointerException("The identifier passed in is null."); //$NON-NLS-1$
        }

        PeerID pd = null;

        // Synchronize the entire block to prevent someone else from putting a instance into the
        // cache while we are looking for it.
        synchronized (cache) {
            // Lookup the data in the cache
            CacheValue cv = cache.get(identifier);
            if (cv != null) // we found the data in the cache, so return it
                return cv;

            // Check to see if we have a well-known product that we can handle
            // right away.
            if (identifier instanceof ProductIID) {
                cv = checkHostProduct(peer, (ProductIID) identifier);
                if (cv != null)
                    return cv;
            }

            // If we have no value yet, then we want to look up the entry.
            if (cv == null)
                cv = resolveIdentifier(peer, identifier);

            // We haven't found a remote manager that can handle the
            // BasicIdentifier, so we better bail out of here.
            if (cv == null) {
                throw new RemoteManagerNotFoundException(null, identifier.toString(), RemoteManagerNotFoundException.NO_PROVIDER);
            }
            else {
                // Ok, we have a host PeerID, so add it to the cache
                cache.put(identifier, cv);

                // Return the host
                return cv;
            }
        } // end of synchronized block
    }

    /**
     * Handles the ProductIIDs that are served directly by the single connected Host. Returns null when no match was
     * found.
     */
    private CacheValue checkHostProduct(Peer peer, ProductIID piid) throws ResourceUnavailableException {
        if (piid == ProductIID.HOST_PIID || piid == ProductIID.PRODUCT_MASTER_PIID || piid == ProductIID.DATA_REPLICATION_PIID || piid == ProductIID.HOST_PRODUCT_INSTANCE_PIID) {
            // Get a list of all the Hosts the local peer is currently
            // connected to. If this list is larger than 1, then we can't
            // really tell which Host they want...
            PeerID[] hosts = peer.getGatewaysFromRoutingTable();

            if (hosts.length == 1) {
                // Great, 1 host matches. Create the new CacheValue.
                String libraryName = "";
                if (piid == ProductIID.PRODUCT_MASTER_PIID) {
                    // Cached Library for "special children" PM using Remote Interface that must use the composite names.
                    libraryName = "_PM"; //$NON-NLS-1$
                }
                else if (piid == ProductIID.DATA_REPLICATION_PIID) {
                    // Cached Library for "special children" DM using Remote Interface that must use the composite names, but it
                    // could not use _PM for both because then the host could not figure out which of the two "pseudo products"
                    // to route the command to.
                    libraryName = "_DR"; //$NON-NLS-1$
                }
                else if (piid == ProductIID.HOST_PRODUCT_INSTANCE_PIID) {
                    // Cached Library for "special children" HostProductInstance using Remote Interface that must use the composite names, but it
                    // could not use _PM for both because then the host could not figure out which of the two "pseudo products"
                    // to route the command to.
                    libraryName = "_HPI"; //$NON-NLS-1$
                }
                return new CacheValue(hosts[0], libraryName);
            }
            else {
                // Oops, we don't have a clear answer on which Host we are
                // supposed to be using. Since we can't prompt his to select one, we'll just give up.
                throw new RemoteManagerNotFoundException(null, "Unable to determine which Host to use. " + hosts.length + " hosts found.", null); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        else {
            return null;
        }
    }

    /**
     * Whenever the lookupIdentifier method can't locate the correct CacheValue in it's internal cache, this method will
     * be called to locate the correct value.
     *
     * @param peer
     *      the local peer whose routing table is searched and through which the Hosts are asked
     * @param identifier
     *      the identifier to locate the destination for
     *
     * @return
     *      the CacheValue, or null if it was not found
     */
    private CacheValue resolveIdentifier(Peer peer, BasicIdentifier identifier) throws ResourceUnavailableException {

        // If the BasicIdentifier is a RoutableIdentifier, then search all of the current routing table entries to see
        // if one of them matches. If so, we will know which PeerID to return.

        if (identifier instanceof RoutableBasicIdentifier) {
            RoutableBasicIdentifier rbi = (RoutableBasicIdentifier) identifier;
            // note: there may be more than 1 local peer that may be able to
            // handle this identifier, but we only use the first peer that is found.
            PeerID descriptors[] = peer.searchRoutingTableFor(rbi.getHardwareHash(), rbi.getInstanceIdentifier());
            if (descriptors.length > 0) {
                // Congratulations, we found a match in the routing table.
                return new CacheValue(descriptors[0], null);
            }
        }

        PeerID descriptors[] = peer.getGatewaysFromRoutingTable();

        if (descriptors.length == 0) {
            throw new RemoteManagerNotFoundException(null, "The local peer does not have any hosts in its routing table.", null); //$NON-NLS-1$
        }
        PeerID descriptor = null;
        for (int i = 0; i < descriptors.length; i++) {
            PeerID d = descriptors[i];
            try {
                // Create a proxy to talk to the PDM.
                IPeerInfoManager dm = (IPeerInfoManager) TLManagerFactory.createProxy(IPeerInfoManager.class, peer, d, "PEER.PeerInfoManager", -1); //$NON-NLS-1$

                // Ask the host for info about the identifier.
                descriptor = dm.resolveIdentifier(identifier);

                if (descriptor != null) {
                    break;
                }
            } catch (Exception e) {
                logger.debug("Error when asking host " + d.getPeerDescriptor().findPrintableAddress() + " for info about " + identifier, e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        if (descriptor != null) {
            // We found a descriptor, so create a CacheValue
            String libName = null;
            Serializable iid = descriptor.getInstanceIdentifier();
            // The library name is the instance identifier, if there is one.
            if (iid != null) {
                libName = iid.toString();
            }
            return new CacheValue(descriptor, libName);
        }
        else {
            return null;
        }
    }

    /**
     * This class holds a resolved destination: the remote PeerID and the library name.
     */
    class CacheValue {

        PeerID descriptor;
        String libraryName;

        CacheValue(PeerID descriptor, String libraryName) {
            this.descriptor = descriptor;
            this.libraryName = libraryName;
        }

        public PeerID getPeerID() {
            return descriptor;
        }

        public String getLibraryName() {
            return libraryName;
        }
    }

}

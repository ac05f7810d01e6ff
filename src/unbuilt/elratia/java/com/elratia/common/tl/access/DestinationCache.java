package com.elratia.common.tl.access;

import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.RoutableBasicIdentifier;
import com.elratia.common.core.network.ProductIID;
import com.elratia.common.tl.Peer;
import com.elratia.common.tl.PeerID;
import com.elratia.common.tl.dm.IPeerInfoManager;
import com.elratia.common.tl.ex.RemoteManagerNotFoundException;

import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Caches the peer and library that each identifier resolves to.
 */
class DestinationCache {

    private static final Logger logger = LogManager.getLogger(DestinationCache.class);

    /**
     * Keys rely on BasicIdentifier equality and hashing; guarded by synchronizing on this map in
     * lookupIdentifier.
     */
    private Map<BasicIdentifier, CacheValue> cache = new HashMap<>();

    /**
     * Flush the cache.
     */
    void clear() {
        cache.clear();
    }

    /**
     * Send back the PeerID and Library associated with an identifier. This method tries as hard as possible to find the
     * corresponding host within the cluster. If it does not precalculate a result, it will actually make calls to hosts
     * on the local host's routing table.
     * 
     * @param id Might describe a management object, product object or peer
     * @throws NullPointerException If a null parameter is passed in.
     */
    CacheValue lookupIdentifier(Peer localPeer, BasicIdentifier id) throws ResourceUnavailableException {
        if (id == null) {
            throw new NullPointerException("The identifier passed in is null.");
        }

        // Caching performed here so that clients calling this should not have to worry about the
        // operation taking a long time the second, third times around. The host will not be looked up
        // but from the cache.
        CacheValue peerInfo = null;

        // We are locked here because the client is using a cache to avoid repeatedly obtaining
        // the same information, thus this method should return the host information consistently
        // while the cache is in existance.
        synchronized (cache) {
            // The whole lookup, including any remote calls, runs under this lock, so concurrent
            // callers for the same id wait and then share one cached answer instead of each
            // querying hosts.
            peerInfo = cache.get(id);

            if (peerInfo != null) {
                // Found it!
                return peerInfo;
            }

            // Lookup and cache it. The reason we have checkHostProduct and resolveIdentifier is that
            // we only want to ask hosts for addresses that we know they are not serving. That is, don't
            // ask Host A about Product B if you know that Host B serves Product B.

            // First, check to see if they are looking for a Host's managers (like PM) or Product's managers (like AO).
            // Host manager results are not cached.
            if (id instanceof ProductIID) {
                // Host manager answers return before the put below, so they are recomputed on
                // every call and follow changes to the routing table.
                peerInfo = checkHostProduct(localPeer, (ProductIID) id);
                if (peerInfo != null) {
                    return peerInfo;
                }
            }

            if (peerInfo == null) {
                // Didn't find it so check the routing tables.
                peerInfo = resolveIdentifier(localPeer, id);

            }

            // Both paths failed; the result is not cached, so a later call retries the full
            // lookup.
            if (peerInfo == null) {
                // Didn't find it so throw the exception
                throw new RemoteManagerNotFoundException(null, id.toString(), RemoteManagerNotFoundException.NO_PROVIDER);
            }

            cache.put(id, peerInfo);
            return peerInfo;
        }
    }

    /**
     * Checks to see if we are looking and one of the host based product managers, such as PRODUCT_MASTER_PIID. Returns
     * null if we were not actually inquiring about a host manager.
     * 
     * @param localPeer
     * @param identifier
     */
    private CacheValue checkHostProduct(Peer localPeer, ProductIID identifier) throws ResourceUnavailableException {

        // Compared by identity, so only these shared constants are host managers; an equal but
        // distinct ProductIID falls through to normal resolution.
        if ((identifier != ProductIID.HOST_PIID) && (identifier != ProductIID.PRODUCT_MASTER_PIID)
                && (identifier != ProductIID.DATA_REPLICATION_PIID)
                && (identifier != ProductIID.HOST_PRODUCT_INSTANCE_PIID)) {
            return null;
        }

        // Exactly one host must be in the routing table to know which one to use.
        PeerID[] hostArray = localPeer.getGatewaysFromRoutingTable();

        // Zero or several gateways make the choice ambiguous, so this fails rather than guessing
        // the first one.
        if (hostArray.length != 1) {
            throw new RemoteManagerNotFoundException(null, "Unable to determine which Host to use. " + hostArray.length
                    + " hosts found.", null);
        }

        // HOST_PIID keeps the empty suffix; the others map to a library suffix such as "_PM" for
        // the product master.
        String suffix = "";
        if (identifier == ProductIID.PRODUCT_MASTER_PIID) {
            suffix = "_PM";
        } else if (identifier == ProductIID.DATA_REPLICATION_PIID) {
            suffix = "_DR";
        } else if (identifier == ProductIID.HOST_PRODUCT_INSTANCE_PIID) {
            suffix = "_HPI";
        }

        return new CacheValue(hostArray[0], suffix);
    }

    /**
     * Searches the local host's routing table for an address associated with an identifier.
     * 
     * @param localPeer
     * @param identifier
     * @return CacheValue or null if there's no such destination known. Will throw an exception if the local peer does
     *         not have any host configured in its routing table
     */
    private CacheValue resolveIdentifier(Peer localPeer, BasicIdentifier identifier)
            throws ResourceUnavailableException {

        if (identifier instanceof RoutableBasicIdentifier) {
            // Perform a search on the routing table to see if we have a productID that is achieved on the local host!
            RoutableBasicIdentifier ri = (RoutableBasicIdentifier) identifier;

            // A local routing table match wins without any remote call; only the first match is
            // used.
            PeerID[] matches = localPeer.searchRoutingTableFor(ri.getHardwareHash(), ri.getInstanceIdentifier());

            if (matches.length > 0) {
                return new CacheValue(matches[0], null);
            }
        }

        // Ask the hosts in the routing table to resolve the identifier
        PeerID[] hostArray = localPeer.getGatewaysFromRoutingTable();

        // Unlike checkHostProduct, several hosts are allowed here; they are asked in order until
        // one answers.
        if (hostArray.length == 0) {
            throw new RemoteManagerNotFoundException(null,
                    "The local peer does not have any hosts in its routing table.", null);
        }

        IPeerInfoManager hostMgr = null;
        PeerID bestMatch = null;

        for (int i = 0; i < hostArray.length; i++) {
            PeerID hostID = hostArray[i];
            try {
                // We need an instance of the PeerInfoManager. Create a dynamic proxy to be able to call it.
                hostMgr = (IPeerInfoManager) TLManagerFactory.createProxy(IPeerInfoManager.class, localPeer, hostID,
                        "PEER.PeerInfoManager", -1);

                // Ask the host for information about this peer
                bestMatch = hostMgr.resolveIdentifier(identifier);

                if (bestMatch != null) {
                    break;
                }
            } catch (Exception ex) {
                logger.debug("Error when asking host " + hostID.getPeerDescriptor().findName()
                        + " for info about " + identifier, ex);
            }
        }

        if (bestMatch != null) {
            Object instanceId = bestMatch.getInstanceIdentifier();
            String instanceName = null;

            if (instanceId != null) {
                instanceName = instanceId.toString();
            }

            // The library name is the instance identifier's text, or null when the match has none.
            return new CacheValue(bestMatch, instanceName);
        } else {
            return null;
        }
    }

    /**
     * A CacheValue pairs a PeerID with a library name.
     *
     */
    class CacheValue {
        PeerID descriptor;
        String libraryName;

        CacheValue(PeerID who, String where) {
            descriptor = who;
            libraryName = where;
        }

        public PeerID getPeerID() {
            return descriptor;
        }

        public String getLibraryName() {
            return libraryName;
        }
    }
}

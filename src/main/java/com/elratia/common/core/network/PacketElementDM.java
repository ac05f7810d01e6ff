package com.elratia.common.core.network;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.DataSetProducer;

/**
 * Data manager for packet elements. Each lookup comes in two forms: PacketElement, which carries
 * the serialized payload and properties, and PacketElementProxy, whose fields are only the element
 * type, the packet OID and what it inherits. Callers that need only those fields can use the proxy
 * methods.
 */
public interface PacketElementDM extends IAbstractManager, DataSetProducer
{
    /**
     * Key under which this manager is indexed, following the NETWORK.<interface name> pattern used
     * by most managers in this package.
     */
    public static final String MANAGER_NAME = "NETWORK.PacketElementDM";

    /**
     * Returns a Packet element with the specified key.
     * 
     * @param key The key to use to retrieve the object.
     * @return The retrieved entity.
     * @throws ResourceUnavailableException
     * @throws DataException
     */
    public PacketElement get(ObjectID key)
        throws ResourceUnavailableException, DataException;

    /**
     * Returns a Packet element proxy with the specified key.
     * 
     * @param key The key to use to retrieve the object.
     * @return The retrieved entity.
     * @throws ResourceUnavailableException
     * @throws DataException
     */
    public PacketElementProxy getProxy(ObjectID key)
        throws ResourceUnavailableException, DataException;

    /**
     * Returns all Packet element objects in the database.
     * 
     * @return A list of the Packet elements.
     * @throws ResourceUnavailableException
     * @throws DataException
     */
    public PacketElement[] getList()
        throws ResourceUnavailableException, DataException;

    /**
     * Returns all Packet element objects belonging to the specified packet.
     * 
     * @param packetOID - Packet OID for which to retrieve the list.
     * @return A list of Packet elements.
     * @throws ResourceUnavailableException
     * @throws DataException
     */
    public PacketElement[] getListByPacket(ObjectID packetOID)
        throws ResourceUnavailableException, DataException;
    
    /**
     * Returns all Packet element proxy objects in the database.
     * 
     * @return A list of the Packet element proxies.
     * @throws ResourceUnavailableException
     * @throws DataException
     */
    public PacketElementProxy[] getProxyList()
        throws ResourceUnavailableException, DataException;

    /**
     * Returns all Packet element proxy objects belonging to the specified packet.
     * 
     * @param packetOID - Packet OID for which to retrieve the list.
     * @return A list of Packet element proxies.
     * @throws ResourceUnavailableException
     * @throws DataException
     */
    public PacketElementProxy[] getProxyListByPacket(ObjectID packetOID)
        throws ResourceUnavailableException, DataException;

    /**
     * Save the supplied object.
     * 
     * @param data The packet element to write.
     * @return The packet element that was stored.
     * @throws ResourceUnavailableException
     * @throws DataException
     */
    public PacketElement save(PacketElement data)
        throws ResourceUnavailableException, DataException;    

    /**
     * Delete the supplied object and all its dependents.
     * 
     * @param data The packet element to delete.
     * @throws ResourceUnavailableException
     * @throws DataException
     */
    public void delete(PacketElement data)
        throws ResourceUnavailableException, DataException;
}

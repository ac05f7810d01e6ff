/*
 * Holds the payload bytes saved for one packet distribution and packet, keyed by their two integer
 * OIDs, as a serializable Proxy value. Equality needs the same class and equal OIDs and payload,
 * while the hash uses the two OIDs alone.
 */
package com.elratia.common.core.network;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.Equal;

public class PacketDistributionBeforeImage extends Proxy
{
    private static final long serialVersionUID = -1139387556833045075L;

    private int packetDistributionOID;
    private int packetOID;
    private byte[] payload;
    
    public void setPacketDistributionOID(int packetDistributionOID)
    {
        this.packetDistributionOID = packetDistributionOID;
    }

    public int getPacketDistributionOID()
    {
        return packetDistributionOID;
    }

    public void setPacketOID(int packetOID)
    {
        this.packetOID = packetOID;
    }

    public int getPacketOID()
    {
        return packetOID;
    }

    /**
     * The array is kept by reference, not copied, so later changes to it by the caller show
     * through getPayload and equals.
     */
    public void setPayload(byte[] payload)
    {
        this.payload = payload;
    }
    
    public byte[] getPayload()
    {
        return payload;
    }
    
    public boolean equals(Object o)
    {
        if ( o == null )
            return false;
            
        // Exact class match rather than instanceof, so a subclass instance never equals a base
        // instance.
        if ( !o.getClass().equals(getClass()) )
            return false;
            
        PacketDistributionBeforeImage compareTo = (PacketDistributionBeforeImage) o;
        
        return     ( Equal.isEqual(packetDistributionOID, compareTo.packetDistributionOID)
                  && Equal.isEqual(packetOID, compareTo.packetOID)
                  && Equal.isEqual(payload, compareTo.payload) );
    }

    /**
     * Payload is left out, which still agrees with equals; for example OIDs 2 and 5 give 31 * 2 +
     * 5 = 67.
     */
    public int hashCode()
    {
        return 31 * packetDistributionOID + packetOID;
    }

}

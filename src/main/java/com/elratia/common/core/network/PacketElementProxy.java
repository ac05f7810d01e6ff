package com.elratia.common.core.network;

import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.ValidationHelper;

/**
 * For details please look at the JavaDoc for {@link AbstractBusinessObject}.
 */

public class PacketElementProxy extends AbstractBusinessObject
{
    /**
     * Fixed so serialized proxies stay readable across compatible class changes; change it only
     * when the serialized form becomes incompatible.
     */
    private static final long serialVersionUID = 5704515663583362234L;

    // ----------------------------------------------------
    // Field length constants
    // ----------------------------------------------------
    public static final int ELEMENT_TYPE_MAX_LENGTH = 20;
    public static final int DESCRIPTION_MAX_LENGTH = 50;

    // ----------------------------------------------------
    // Instance variables
    // ----------------------------------------------------
    private String elementType; // Packet element's type.
    private int packetOID;

    /**
     * Returns the elementType property.
     * 
     * @return The Packet element's processor type.
     */
    public String getElementType()
    {
        return elementType;
    }

    /**
     * Sets the elementType property. The value may be null but not blank.
     * 
     * @param elementType The elementType.
     */
    public void setElementType(String elementType)
    {
        // Null passes both checks; a blank string is rejected before the ELEMENT_TYPE_MAX_LENGTH
        // limit of 20 is checked.
        ValidationHelper.checkForBlankIgnoreNull("Element Type", elementType);
        ValidationHelper.validateLength("Element Type", ELEMENT_TYPE_MAX_LENGTH, elementType);
        this.elementType = elementType;
    }

    /**
     * Sets the packetOID property. OID of the packet instance containing this element.
     * 
     * @param packetOID
     */
    public void setPacketOID(int packetOID)
    {
        this.packetOID = packetOID;
    }

    /**
     * Returns the packetOID property.
     * 
     * @return The packetOID value
     */
    public int getPacketOID()
    {
        return packetOID;
    }

    /**
     * Compares this object to another object for equality. In order for two
     * objects to be equal, the two Objects must be of the same class and their
     * objectIDs, elementType and packetOID property values must be equal.
     * 
     * @param obj The Object to compare to.
     */
    public boolean equals(Object obj)
    {
        // Exact class match means a proxy never equals a PacketElement, even when all shared
        // fields match.
        if (obj == null || !obj.getClass().equals(getClass()))
            return false;

        PacketElementProxy compareTo = (PacketElementProxy)obj;

        // PacketElement.isEqual calls this through super.equals and then adds its payload check.
        return super.equals(obj) 
            && Equal.isEqual(elementType, compareTo.elementType)
            && Equal.isEqual(packetOID, compareTo.packetOID);
    }

}

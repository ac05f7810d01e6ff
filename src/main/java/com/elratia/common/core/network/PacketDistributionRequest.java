package com.elratia.common.core.network;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.ResourceBundleHandler;

/**
 * One install or reverse request for a packet distribution to a target host; the integer codes in
 * action and packetType map to localized labels through getActionString and getPacketTypeString.
 */
public class PacketDistributionRequest extends CommonVersionedObject
{
    /**
     * Resolved once during class initialization; the label constants below are fetched from it at
     * that point, so they never change for the life of the class.
     */
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(PacketDistributionRequest.class);

    /**
     * Fixed so serialized requests stay readable across compatible class changes; change it only
     * when the serialized form becomes incompatible.
     */
    private static final long serialVersionUID = -8009213674504560560L;

    /**
     * Constant for the ACTION_INSTALL action type.
     */
    public static final int ACTION_INSTALL = 1;

    /**
     * Constant for the ACTION_REVERSE action type.
     */
    public static final int ACTION_REVERSE = 2;

    /**
     * String constant for the ACTION_INSTALL action type.
     */
    private static final String ACTION_INSTALL_STRING = rbh.getText("install");

    /**
     * String constant for the ACTION_REVERSE action type.
     */
    private static final String ACTION_REVERSE_STRING = rbh.getText("reverse");

    /**
     * String constant for an unknown action type.
     */
    private static final String ACTION_UNKNOWN_STRING = "!" + rbh.getText("unknown");

    /**
     * Constant for a packet that updates or overwrites an object on the recipient system.
     */
    public static final int PACKET_TYPE_UPDATE = 1;

    /**
     * Constant for a packet that removes an object from the recipient system.
     */
    public static final int PACKET_TYPE_DELETE = 2;

    /**
     * String constant for a packet that updates or overwrites an object on the recipient system.
     */
    private static final String PACKET_TYPE_UPDATE_STRING = rbh.getText("update");

    /**
     * String constant for a packet that removes an object from the recipient system.
     */
    private static final String PACKET_TYPE_DELETE_STRING = rbh.getText("delete");

    /**
     * String constant for an unknown packet type.
     */
    private static final String PACKET_TYPE_UNKNOWN_STRING = "!" + rbh.getText("unknown");

    // Instance variables.
    private int packetOID;
    private int packetDistributionOID;
    private int targetHostSIID;
    private int productHeaderOID;
    private int productIID;
    private byte[][] payload;
    private int packetType;
    private int action;
    private String productRelease;

    /**
     * Sets the packetOID property.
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
     * Sets the packetDistributionOID property.
     * 
     * @param packetDistributionOID
     */
    public void setPacketDistributionOID(int packetDistributionOID)
    {
        this.packetDistributionOID = packetDistributionOID;
    }

    /**
     * Returns the packetDistributionOID property.
     * 
     * @return packet distribution OID
     */
    public int getPacketDistributionOID()
    {
        return packetDistributionOID;
    }

    /**
     * Sets the targetHostSIID property.
     * 
     * @param targetHostOID
     */
    public void setTargetHostOID(int targetHostOID)
    {
        // The setter is named setTargetHostOID, but it stores targetHostSIID, which is read back
        // with getTargetHostSIID.
        this.targetHostSIID = targetHostOID;
    }

    /**
     * Returns the targetHostSIID property.
     * 
     * @return target host SIID
     */
    public int getTargetHostSIID()
    {
        return targetHostSIID;
    }

    /**
     * Sets the productHeaderOID property.
     * 
     * @param productHeaderOID
     */
    public void setProductHeaderOID(int productHeaderOID)
    {
        this.productHeaderOID = productHeaderOID;
    }

    /**
     * Returns the productHeaderOID property.
     * 
     * @return product header OID
     */
    public int getProductHeaderOID()
    {
        return productHeaderOID;
    }

    /**
     * Sets the productIID property.
     * 
     * @param productIID
     */
    public void setProductIID(int productIID)
    {
        this.productIID = productIID;
    }

    /**
     * Returns the productIID property.
     * 
     * @return product IID
     */
    public int getProductIID()
    {
        return productIID;
    }

    /**
     * Sets the payload property.
     * 
     * @param payload
     */
    public void setPayload(byte[][] payload)
    {
        // Keeps the caller's array reference without copying, so later changes the caller makes to
        // the inner arrays show through here and in getPayload.
        this.payload = payload;
    }

    /**
     * Returns the payload property.
     * 
     * @return payload payload
     */
    public byte[][] getPayload()
    {
        return payload;
    }

    /**
     * Sets the packetType property.
     * 
     * @param packetType
     */
    public void setPacketType(int packetType)
    {
        this.packetType = packetType;
    }

    /**
     * Returns the packetType property.
     * 
     * @return packet type
     */
    public int getPacketType()
    {
        return packetType;
    }

    /**
     * Returns the packetType property represented as a String.
     * 
     * @return packet type string
     */
    public String getPacketTypeString()
    {
        // Any value other than PACKET_TYPE_UPDATE or PACKET_TYPE_DELETE, including 0 from an unset
        // field, yields the unknown label, which is prefixed with "!".
        switch(packetType)
        {
            case PACKET_TYPE_UPDATE:
                return PACKET_TYPE_UPDATE_STRING;
            case PACKET_TYPE_DELETE:
                return PACKET_TYPE_DELETE_STRING;
        }
        return PACKET_TYPE_UNKNOWN_STRING;
    }

    /**
     * Sets the action property.
     * 
     * @param action
     */
    public void setAction(int action)
    {
        this.action = action;
    }

    /**
     * Returns the action property.
     * 
     * @return action
     */
    public int getAction()
    {
        return action;
    }

    /**
     * Returns the action property represented as a String.
     * 
     * @return action string
     */
    public String getActionString()
    {
        // Any value other than ACTION_INSTALL or ACTION_REVERSE, including 0 from an unset field,
        // yields the unknown label, which is prefixed with "!".
        switch(action)
        {
            case ACTION_INSTALL:
                return ACTION_INSTALL_STRING;
            case ACTION_REVERSE:
                return ACTION_REVERSE_STRING;
        }
        return ACTION_UNKNOWN_STRING;
    }

    /**
     * Sets the productRelease property.
     * 
     * @param productRelease
     */
    public void setProductRelease(String productRelease)
    {
        this.productRelease = productRelease;
    }

    /**
     * Returns the productRelease property.
     * 
     * @return The productRelease value
     */
    public String getProductRelease()
    {
        return productRelease;
    }

    /**
     * Compares this object to another object for equality.
     * 
     * @param obj The Object To compare to.
     */
    public boolean equals(Object obj)
    {
        if (obj == null || !obj.getClass().equals(getClass()))
            return false;
        PacketDistributionRequest compareTo = (PacketDistributionRequest) obj;
        // Exact class match keeps equality symmetric with subclasses; all nine properties must
        // match, and state inherited from CommonVersionedObject is not compared.
        return (Equal.isEqual(packetOID, compareTo.packetOID)
            && Equal.isEqual(packetDistributionOID, compareTo.packetDistributionOID)
            && Equal.isEqual(targetHostSIID, compareTo.targetHostSIID)
            && Equal.isEqual(productHeaderOID, compareTo.productHeaderOID)
            && Equal.isEqual(productIID, compareTo.productIID)
            && Equal.isEqual(payload, compareTo.payload)
            && Equal.isEqual(packetType, compareTo.packetType)
            && Equal.isEqual(action, compareTo.action) && Equal.isEqual(
                        productRelease, compareTo.productRelease));
    }

}

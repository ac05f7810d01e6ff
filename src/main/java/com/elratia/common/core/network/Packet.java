package com.elratia.common.core.network;

import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.sql.Timestamp;

/**
 * A packet header: a set of packet elements (the data) sent to one or more destinations
 * (the distributions). The OID is the object ID of this business object.
 */
public class Packet extends AbstractBusinessObject
{
    private static final long serialVersionUID = -2119524706532460187L;

    /**
     * One handler is shared by all packets; getStatusText is static and needs it without an
     * instance.
     */
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(Packet.class);

    /** Packet type: update the destination objects. */
    public static final int TYPE_UPDATE = 1;
    /** Packet type: delete the destination objects. */
    public static final int TYPE_DELETE = 2;

    /** Aggregated status of the packet's distributions (see PacketDistributionDM.getCurrentPacketStatus). */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_IN_PROCESS = 2;
    public static final int STATUS_COMPLETED = 3;
    public static final int STATUS_FAILED = 4;
    /**
     * -99 lies outside the 1 to 4 range, so it cannot clash with a real status.
     */
    public static final int STATUS_UNKNOWN = -99;

    private int productHeaderOID;
    private Timestamp createDateTime;
    private String creator;
    private Timestamp installDateTime;
    private int type;
    private boolean legacy;
    private PacketElement[] elements;
    private PacketDistribution[] distributions;

    public Packet()
    {
        super();
    }

    public int getOID()
    {
        return getObjectIDInt();
    }

    public void setOID(int oid)
    {
        setObjectIDInt(oid);
    }

    public int getProductHeaderOID()
    {
        return productHeaderOID;
    }

    public void setProductHeaderOID(int productHeaderOID)
    {
        this.productHeaderOID = productHeaderOID;
    }

    public Timestamp getCreateDateTime()
    {
        return createDateTime;
    }

    public void setCreateDateTime(Timestamp createDateTime)
    {
        this.createDateTime = createDateTime;
    }

    public String getCreator()
    {
        return creator;
    }

    public void setCreator(String creator)
    {
        this.creator = creator;
    }

    public Timestamp getInstallDateTime()
    {
        return installDateTime;
    }

    public void setInstallDateTime(Timestamp installDateTime)
    {
        this.installDateTime = installDateTime;
    }

    public int getType()
    {
        return type;
    }

    /**
     * Any value is kept; see getTypeString for the known ones.
     */
    public void setType(int type)
    {
        this.type = type;
    }

    /**
     * @return the localized type, or "!" followed by the unknown label for an unknown type
     */
    public String getTypeString()
    {
        switch (type)
        {
            case TYPE_UPDATE:
                return rbh.getText("update");
            case TYPE_DELETE:
                return rbh.getText("delete");
            default:
                // A new Packet has type 0 until setType is called, so it lands here.
                return "!" + rbh.getText("unknown");
        }
    }

    public boolean getLegacy()
    {
        return legacy;
    }

    /**
     * This returns the same field as getLegacy.
     */
    public boolean isLegacy()
    {
        return legacy;
    }

    public void setLegacy(boolean legacy)
    {
        this.legacy = legacy;
    }

    public PacketElement[] getElements()
    {
        // The stored array itself is returned, so changes made through it reach this packet. It is
        // null until setElements is called.
        return elements;
    }

    public void setElements(PacketElement[] elements)
    {
        this.elements = elements;
    }

    public PacketDistribution[] getDistributions()
    {
        return distributions;
    }

    public void setDistributions(PacketDistribution[] distributions)
    {
        this.distributions = distributions;
    }

    /**
     * @param status an aggregated packet status: 1 to 4, or -99 for unknown
     * @return the localized status text
     * @throws IllegalArgumentException for any other value
     */
    public static String getStatusText(int status)
    {
        switch (status)
        {
            case STATUS_PENDING:
                return rbh.getText("pending");
            case STATUS_IN_PROCESS:
                return rbh.getText("in_process");
            case STATUS_COMPLETED:
                return rbh.getText("completed");
            case STATUS_FAILED:
                return rbh.getText("failed");
            case STATUS_UNKNOWN:
                return rbh.getText("unknown");
            default:
                // Unlike getTypeString, an unlisted value throws instead of returning the unknown
                // text; only -99 maps to that text.
                throw new IllegalArgumentException("Unknown packet status: " + status);
        }
    }

    @Override
    public int hashCode()
    {
        // Only the OID and the product header OID feed the hash. For example, OID 10 and header 3
        // give 10 * 31 + 3 = 313. Changing the creator, dates, type or legacy flag leaves the hash
        // unchanged.
        return getOID() * 31 + productHeaderOID;
    }

    @Override
    public boolean equals(Object obj)
    {
        // This is an exact class match, so a subclass instance never equals a plain Packet.
        if (obj == null || !obj.getClass().equals(getClass()))
            return false;

        Packet p = (Packet) obj;

        // Elements and distributions are not compared, so packets holding different arrays can
        // still be equal.
        return super.equals(obj)
            && Equal.isEqual(productHeaderOID, p.productHeaderOID)
            && Equal.isEqual(createDateTime, p.createDateTime)
            && Equal.isEqual(creator, p.creator)
            && Equal.isEqual(installDateTime, p.installDateTime)
            && Equal.isEqual(type, p.type)
            && legacy == p.legacy;
    }
}

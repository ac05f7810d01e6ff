/*
 * Holds one distribution row of a packet: the packet, target host, destination, install schedule
 * and status. The status is a plain int that is checked and labelled through two parallel static
 * arrays. isValidStatus searches the codes, and getStatusAsString returns the label found at the
 * same index. hashCode mixes the inherited object ID with the packet and destination keys, and
 * equals compares those keys plus the schedule, status and legacy fields.
 */
package com.elratia.common.core.network;

import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * The distribution of one packet to one destination product, with its install time and status.
 */
public class PacketDistribution extends AbstractBusinessObject
{
    private static final long serialVersionUID = 6040311929468426183L;

    /**
     * Must stay declared above STATUS_STRINGS, whose initializer calls it, because static fields
     * initialize in textual order; the labels are therefore fetched once, when the class is
     * initialized.
     */
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(PacketDistribution.class);

    /**
     * The codes are not consecutive, so a code is checked by searching VALID_STATUS_INTEGERS and
     * never by range.
     */
    public static final int STATUS_PENDING = 2;
    public static final int STATUS_IN_PROCESS = 3;
    public static final int STATUS_COMPLETED = 5;
    public static final int STATUS_FAILED = 7;

    /** The valid status codes, in the order of STATUS_STRINGS (for filter lists). */
    public static final Integer[] VALID_STATUS_INTEGERS = {
        Integer.valueOf(STATUS_PENDING), Integer.valueOf(STATUS_IN_PROCESS),
        Integer.valueOf(STATUS_COMPLETED), Integer.valueOf(STATUS_FAILED) };

    /** The localized labels of VALID_STATUS_INTEGERS. */
    public static final String[] STATUS_STRINGS = {
        rbh.getText("pending"), rbh.getText("in_process"), rbh.getText("completed"), rbh.getText("failed") };

    private int packetOID;
    private String packetName;
    private String packetDescription;
    private String productName;
    private int targetHostSIID;
    private int destinationPIID;
    private String destinationName;
    private boolean installNow;
    private Timestamp installDateTime;
    /**
     * A new distribution starts pending, and setStatus stores any int without checking it, so
     * getStatusAsString can still meet an unknown code.
     */
    private int status = STATUS_PENDING;
    private boolean legacy;

    public PacketDistribution()
    {
        super();
    }

    public static boolean isValidStatus(int status)
    {
        // The elements are read as Serializable and cast back to Integer; a code is valid only
        // when some element has the same value.
        for (Serializable valid : VALID_STATUS_INTEGERS)
        {
            if (((Integer) valid).intValue() == status)
                return true;
        }
        return false;
    }

    /**
     * @return the localized status, or "!" followed by the unknown label for an invalid status
     */
    public static String getStatusAsString(int status)
    {
        // Returns the label at the matching index, so both arrays must keep the same length and
        // order. For example, status 5 matches index 2 and returns the third label, while status 4
        // matches nothing and falls through.
        for (int i = 0; i < VALID_STATUS_INTEGERS.length; i++)
        {
            if (VALID_STATUS_INTEGERS[i].intValue() == status)
                return STATUS_STRINGS[i];
        }
        // An unmatched code gives this marked text rather than null, so a caller always has
        // something to show.
        return "!" + rbh.getText("unknown");
    }

    public String getStatusAsString()
    {
        return getStatusAsString(status);
    }

    public int getPacketOID() { return packetOID; }

    public void setPacketOID(int packetOID) { this.packetOID = packetOID; }

    public String getPacketName() { return packetName; }

    public void setPacketName(String packetName) { this.packetName = packetName; }

    public String getPacketDescription() { return packetDescription; }

    public void setPacketDescription(String packetDescription) { this.packetDescription = packetDescription; }

    public String getProductName() { return productName; }

    public void setProductName(String productName) { this.productName = productName; }

    public int getTargetHostSIID() { return targetHostSIID; }

    public void setTargetHostSIID(int targetHostSIID) { this.targetHostSIID = targetHostSIID; }

    public int getDestinationPIID() { return destinationPIID; }

    public void setDestinationPIID(int destinationPIID) { this.destinationPIID = destinationPIID; }

    public String getDestinationName() { return destinationName; }

    public void setDestinationName(String destinationName) { this.destinationName = destinationName; }

    public boolean getInstallNow() { return installNow; }

    public boolean isInstallNow() { return installNow; }

    public void setInstallNow(boolean installNow) { this.installNow = installNow; }

    public Timestamp getInstallDateTime() { return installDateTime; }

    public void setInstallDateTime(Timestamp installDateTime) { this.installDateTime = installDateTime; }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }

    public boolean getLegacy() { return legacy; }

    public boolean isLegacy() { return legacy; }

    public void setLegacy(boolean legacy) { this.legacy = legacy; }

    @Override
    public int hashCode()
    {
        // Uses the object ID, packetOID and destinationPIID, and equals also requires the last two
        // to match. For example, IDs 1, 2 and 3 give (1*31+2)*31+3 = 1026.
        return (getObjectIDInt() * 31 + packetOID) * 31 + destinationPIID;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Requires the exact class, so a subclass instance is never equal to a PacketDistribution,
        // even with identical fields.
        if (obj == null || !obj.getClass().equals(getClass()))
            return false;

        PacketDistribution pd = (PacketDistribution) obj;

        // The packet name, description, product name and destination name are not compared here,
        // so rows that differ only in these display fields can still be equal.
        return super.equals(obj)
            && Equal.isEqual(packetOID, pd.packetOID)
            && Equal.isEqual(targetHostSIID, pd.targetHostSIID)
            && Equal.isEqual(destinationPIID, pd.destinationPIID)
            && Equal.isEqual(installDateTime, pd.installDateTime)
            && installNow == pd.installNow
            && Equal.isEqual(status, pd.status)
            && legacy == pd.legacy;
    }
}

package com.elratia.common.core.network;

import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.ValidationHelper;

import java.sql.Timestamp;

/**
 * Represents a line item in the PacketDistributionHistory file.
 */
public class PacketDistributionHistory extends AbstractBusinessObject
{
    /**
     * Fixed so serialized instances stay readable across compatible class changes; change it only
     * when the serialized form becomes incompatible.
     */
    private static final long serialVersionUID = -4501089165878942698L;

    /**
     * Maximum length of the occurrence user field.
     */
    public static final int USER_MAX_LENGTH           = 10;

    /**
     * Maximum length of the description field of the occurrence.
     */
    public static final int DESCRIPTION_MAX_LENGTH    = 50;

    /**
     * Constant used to identify the creation of the packet.
     */
    public static final int OCCURRENCE_CODE_CREATED   = 2;

    /**
     * Constant used to identify a successful install of the packet.
     */
    public static final int OCCURRENCE_CODE_INSTALLED = 3;

    /**
     * Constant used to identify a successful reversal of the packet.
     */
    public static final int OCCURRENCE_CODE_REVERSED  = 5;
    
    /**
     * Constant used to identify the deletion of a packet.
     */
    public static final int OCCURRENCE_CODE_DELETED   = 7;
    
    // Instance variables.
    private int packetDistributionOID;
    /**
     * Limited to DESCRIPTION_MAX_LENGTH (50) characters by its setter.
     */
    private String occurrenceDescription;
    /**
     * Limited to USER_MAX_LENGTH (10) characters by its setter.
     */
    private String occurrenceUser;
    private Timestamp occurrenceDateTime;

    /**
     * Constructor for the PacketDistributionHistory object.
     */
    public PacketDistributionHistory()
    {
        super();
    }

    /**
     * Constructor for the PacketDistributionHistory object.
     * 
     * @param objectIDInt
     * @param packetDistributionOID
     * @param occurrenceDescription
     * @param occurrenceUser
     * @param occurrenceDateTime
     */
    public PacketDistributionHistory(int objectIDInt, int packetDistributionOID,
                                     String occurrenceDescription, String occurrenceUser,
                                     Timestamp occurrenceDateTime)
    {
        super();
        // Goes through the setters so the length checks on description and user also apply to
        // constructor arguments.
        setObjectIDInt(objectIDInt);
        setPacketDistributionOID(packetDistributionOID);
        setOccurrenceDescription(occurrenceDescription);
        setOccurrenceUser(occurrenceUser);
        setOccurrenceDateTime(occurrenceDateTime);
    }

    /**
     * Constructor for the PacketDistributionHistory object, using the current time.
     * 
     * @param objectIDInt
     * @param packetDistributionOID
     * @param occurrenceDescription
     * @param occurrenceUser
     */
    public PacketDistributionHistory(int objectIDInt, int packetDistributionOID,
                                     String occurrenceDescription, String occurrenceUser)
    {
        // The time is taken once, at construction, so two entries built in the same millisecond
        // with equal fields compare equal.
        this(objectIDInt, packetDistributionOID, occurrenceDescription, occurrenceUser,
             getNowTime());
    }

    /**
     * Returns the current time as a Timestamp.
     * 
     * @return The nowTime value
     */
    private static Timestamp getNowTime()
    {
        // Equivalent to new Timestamp(System.currentTimeMillis()); precision is milliseconds, and
        // the nanos below that are zero.
        Timestamp nowTime = new Timestamp(0);
        nowTime.setTime(System.currentTimeMillis());
        return nowTime;
    }

    /**
     * @param packetDistributionOID The packetDistributionOID to set.
     *            PacketDistribution object that the occurrence references.
     */
    public void setPacketDistributionOID(int packetDistributionOID)
    {
        this.packetDistributionOID = packetDistributionOID;
    }

    /**
     * @return Returns the OID of the PacketDistribution whose occurrence is being recorded.
     */
    public int getPacketDistributionOID()
    {
        return packetDistributionOID;
    }

    /**
     * @param occurrenceDescription The occurrenceDescription to set.
     *            Occurrence Description.
     */
    public void setOccurrenceDescription(String occurrenceDescription)
    {
        ValidationHelper.validateLength("Occurrence Description", DESCRIPTION_MAX_LENGTH, occurrenceDescription);
        this.occurrenceDescription = occurrenceDescription;
    }

    /**
     * @return Returns the Occurrence Description.
     */
    public String getOccurrenceDescription()
    {
        return occurrenceDescription;
    }

    /**
     * @param occurrenceUser The occurrenceUser to set.
     *            User that caused the occurrence.
     */
    public void setOccurrenceUser(String occurrenceUser)
    {
        ValidationHelper.validateLength("Occurrence User", USER_MAX_LENGTH, occurrenceUser);
        this.occurrenceUser = occurrenceUser;
    }

    /**
     * @return Returns the User that caused the occurrence.
     */
    public String getOccurrenceUser()
    {
        return occurrenceUser;
    }

    /**
     * @param occurrenceDateTime The occurrenceDateTime to set.
     *            Timestamp for when the occurrence was recorded.
     */
    public void setOccurrenceDateTime(Timestamp occurrenceDateTime)
    {
        this.occurrenceDateTime = occurrenceDateTime;
    }

    /**
     * @return Returns the Timestamp for when the occurrence was recorded.
     */
    public Timestamp getOccurrenceDateTime()
    {
        return occurrenceDateTime;
    }

    /**
     * Returns the hashcode value for this PacketDistributionHistory.
     * 
     * @return int Returns the hashcode value
     */
    public int hashCode()
    {
        int code = 7;

        // Seed 7 and multiplier 11 combine the same four fields that equals compares; int overflow
        // simply wraps. Description, user and date time are dereferenced, so all three must be set
        // before hashing.
        code = code * 11 + packetDistributionOID;
        code = code * 11 + occurrenceDescription.hashCode();
        code = code * 11 + occurrenceUser.hashCode();
        // Folds the 64-bit millisecond time into 32 bits by XORing its high half into its low
        // half; for 0x100000002 the shift gives 1, the XOR gives 0x100000003 and the cast keeps 3.
        code = code * 11 + (int) (occurrenceDateTime.getTime() ^ (occurrenceDateTime.getTime() >> 32));

        return code;
    }

    /**
     * Compares two objects to see if they are equivalent.
     * 
     * @param obj
     * @return boolean
     */
    public boolean equals(Object obj)
    {
        // Exact class match rather than instanceof, so a subclass instance never equals a base
        // instance and symmetry holds.
        if (obj == null || !obj.getClass().equals(getClass()))
            return false;

        PacketDistributionHistory ph = (PacketDistributionHistory) obj;

        // The inherited object ID is not compared, so two entries with different IDs but identical
        // fields are equal.
        return (Equal.isEqual(packetDistributionOID, ph.packetDistributionOID)
            && Equal.isEqual(occurrenceDescription, ph.occurrenceDescription)
            && Equal.isEqual(occurrenceUser, ph.occurrenceUser)
            && Equal.isEqual(occurrenceDateTime, ph.occurrenceDateTime));
    }
}

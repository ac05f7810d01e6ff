package com.elratia.common.core.network;

import com.elratia.common.core.util.Equal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Properties;

/**
 * Packet element that adds the payload and properties, each held as serialized bytes, to the
 * fields of the proxy.
 */
public class PacketElement extends PacketElementProxy
{
    private static final long serialVersionUID = 9197287197313628960L;

    private byte[] payload;
    private byte[] properties;

    /**
     * Sets the payload property to a byte array. This byte array is stored with no changes,
     * so the contents should already be normalized to any end-point.
     * 
     * @param payload payload
     */
    public void setPayloadByteArray(byte[] payload)
    {
        this.payload = payload;
    }

    /**
     * Sets the payload property using a Serializable object. This object is serialized and stored
     * as a byte array.
     * 
     * @param payload
     * @throws IOException
     */
    public void setPayload(Serializable payload)
        throws IOException
    {
        // Uses Java serialization; the bytes are taken only after objOut is closed, so buffered
        // object data has been flushed into rawOut. Closing the ByteArrayOutputStream itself has
        // no effect.
        ByteArrayOutputStream rawOut = new ByteArrayOutputStream();
        ObjectOutputStream objOut = new ObjectOutputStream(rawOut);
        objOut.writeObject(payload);

        objOut.close();
        rawOut.close();
        this.payload = rawOut.toByteArray();
    }

    /**
     * Stored as given, with no copy and no check that the bytes hold a serialized Properties.
     */
    public void setPropertiesByteArray(byte[] properties)
    {
        this.properties = properties;
    }

    /**
     * Serialized the same way as setPayload; the bytes are read only after objOut is closed so
     * nothing is left buffered.
     */
    public void setProperties(Properties properties)
        throws IOException
    {
        ByteArrayOutputStream rawOut = new ByteArrayOutputStream();
        ObjectOutputStream objOut = new ObjectOutputStream(rawOut);
        objOut.writeObject(properties);

        objOut.close();
        rawOut.close();
        this.properties = rawOut.toByteArray();
    }

    /**
     * Returns the payload property as a byte array. This byte array is returned with no changes,
     * so it is up to the calling program to determine any normalization that needs to be performed.
     * 
     * @return payload
     */
    public byte[] getPayloadByteArray()
    {
        return payload;
    }

    /**
     * Returns the payload property as a Serializable.
     * 
     * @return payload
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public Serializable getPayload()
        throws IOException, ClassNotFoundException
    {
        Serializable payloadObj = null;

        // A null payload yields null without opening streams; corrupt bytes surface as
        // IOException, and a class missing from the classpath surfaces as ClassNotFoundException.
        if(payload != null)
        {
            ByteArrayInputStream rawIn = new ByteArrayInputStream(payload);
            ObjectInputStream objIn = new ObjectInputStream(rawIn);

            payloadObj = (Serializable) objIn.readObject();

            objIn.close();
            rawIn.close();
        }

        return payloadObj;
    }

    public byte[] getPropertiesByteArray()
    {
        return properties;
    }

    public Properties getProperties()
        throws IOException, ClassNotFoundException
    {
        Properties properties = null;

        if(this.properties != null)
        {
            ByteArrayInputStream rawIn = new ByteArrayInputStream(this.properties);
            ObjectInputStream objIn = new ObjectInputStream(rawIn);

            // Throws ClassCastException when the bytes hold some other object type, for example
            // bytes stored through setPropertiesByteArray.
            properties = (Properties) objIn.readObject();

            objIn.close();
            rawIn.close();
        }

        return properties;
    }

    /**
     * Sets the packetElementOID property.
     * 
     * @param packetElementOID The packetElementOID to set.
     */
    public void setPacketElementOID(int packetElementOID)
    {
        setObjectIDInt(packetElementOID);
    }

    /**
     * Named isEqual, so it does not override equals; equals, hashing and collections see only the
     * proxy fields. This adds a payload comparison to the proxy's equals, but properties are not
     * compared.
     */
    public boolean isEqual(Object obj)
    {
        if (obj == null || !obj.getClass().equals(getClass()))
            return false;

        PacketElement compareTo = (PacketElement)obj;

        return super.equals(obj) 
            && Equal.isEqual(payload, compareTo.payload);
    }

}

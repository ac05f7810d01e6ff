package com.elratia.common.core.schedule;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.xml.XMLSerializable;

/**
 * Identifier wrapping a single long value; two instances are equal exactly when their ids match,
 * whatever else the parent class holds.
 */
public class AgentIID extends CommonVersionedObject implements BasicIdentifier, XMLSerializable {

    private static final long serialVersionUID = 1082995461502151746L;
    private long aiid = 0;

    /**
     * Create a new AgentIID.
     */
    public AgentIID() {
    }

    /**
     * Create a new AgentIID with an id equal to 'aiid'
     * 
     * @param aiid The AgentIID id.
     */
    public AgentIID(long aiid) {
        setID(aiid);
    }

    public long getID() {
        return aiid;
    }

    public void setID(long aiid) {
        this.aiid = aiid;
    }

    /**
     * Derived only from the id, so it stays consistent with equals: equal ids always give equal
     * hash codes.
     */
    public int hashCode() {
        return new Long(aiid).hashCode() * 65;
    }

    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof AgentIID)) return false;

        // instanceof lets a subclass instance compare equal to an AgentIID holding the same id.
        return (((AgentIID)obj).aiid == aiid);
    }

    public String toString() {
        StringBuilder buf = new StringBuilder(30);
        buf.append("AgentIID ");
        buf.append(aiid);

        return buf.toString();
    }

    public String[] doNotInvoke() {
        return null;
    }

    /**
     * Create a random AgentID by generating a timestamp then using a random double to make it more random.
     */
    public static final AgentIID createAgentID() {
        // The result lies between the current time in milliseconds and just under twice that, so
        // it is positive while the clock is past the epoch. Two calls can still produce the same
        // value, so uniqueness is not guaranteed.
        long aiid = (long)((double)(System.currentTimeMillis()) * (1 + Math.random()));
        return new AgentIID(aiid);
    }
}

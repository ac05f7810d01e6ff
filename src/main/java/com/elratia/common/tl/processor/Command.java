package com.elratia.common.tl.processor;

import com.elratia.common.tl.IDFactory;
import com.elratia.common.tl.PeerID;

import java.io.Serializable;

/**
 * Classses that extend this base class will sent to remote peers for action. 
 * With regard to commands, the origin is the object itself and the target is the local Envelope
 * Processor.
 */
public abstract class Command implements Processable, Serializable
{
    /**
     * Package-visible so CommandResponse can replace the command ID with a response ID.
     */
    String arbitraryID;

    private PeerID source;

    public Command()
    {
        // Every new command takes a fresh ID from IDFactory at construction.
        arbitraryID = IDFactory.nextCommandID();
    }

    public String getArbitraryID()
    {
        return arbitraryID;
    }

    public PeerID getSource()
    {
        return source;
    }

    public void setSource(PeerID source)
    {
        this.source = source;
    }
}

package com.elratia.common.tl.module;

import com.elratia.common.tl.Envelope;
import com.elratia.common.tl.HeavyweightPeer;
import com.elratia.common.tl.processor.Processable;

/*
 * A Module facade for use with loading separately compiled modules into the application.
 */
public interface Module extends ModuleLifecycle
{
    /**
     * Find out whether this Module can handle this command. Used for coarse filtering.
     */
    public boolean canHandle(Envelope env, Processable command);

    /**
     * Asks that the Envelope be processed by this module. This class is also responsible for any
     * returning response.
     */
    public void processEnvelope(Envelope env, Processable command)
        throws EnvelopeProcessingException;

    /**
     * Gets the {@link com.elratia.common.tl.HeavyweightPeer} assigned to this module.
     *
     * @return the peer.
     */
    public HeavyweightPeer getHeavyweightPeer();

    /**
     * @return the <code>{@link ModuleDescriptor}</code>.
     */
    public ModuleDescriptor getDescriptor();

    /**
     * Sets the peer for this module.
     *
     * @param peer
     *        The {@link com.elratia.common.tl.HeavyweightPeer} to assign to this module.
     */
    public void setHeavyweightPeer(HeavyweightPeer peer);

    /** Return the canonical name of the module */
    public String getName();

    /**
     * Load a class from this module.
     *
     * @param classname
     *        The fully qualified name of the class that should be loaded.
     * @return The requested class if it was found. Null otherwise.
     */
    public Class loadClass(String classname);
}

package com.elratia.common.tl;

import com.elratia.common.tl.ex.EnvelopeException;

/**
 * This defines the interface that a peer should adhere to.
 */
public interface IPeer {

    static final int INTERFACE_VERSION = 101;

    /**
     * Forwarding peers treat this as a no-op, leaving the next hop open.
     */
    public abstract void close();

    /**
     * For a forwarding peer this is the final target's ID, not the neighbour it sends through.
     */
    public abstract PeerID getPeerID();

    public abstract PeerStats getStats();

    public abstract Envelope sendEnvelopeAndWait(Envelope e, int timeout) throws EnvelopeException;

    /**
     * This tests to see if this thread is waiting for a response to the given envelope.
     *
     * @param e
     *            The Envelope to test
     * @return true if this thread is waiting for a response to the given envelope, false otherwise.
     */
    public abstract boolean isWaitingForEnvelope(Envelope e);

    /**
     * Tests all threads that are waiting for envelopes on this thread. If the thread is not actually waiting on an
     * envelope, it should be "un-waited".
     */
    public abstract void testWaitingThreads(PeerID pid);

    /**
     * This returns an estimate of how many requests are currently being processed by this peer.
     *
     * @return The number of requests the peer is currently working on.
     */
    public abstract int getBacklog();

}

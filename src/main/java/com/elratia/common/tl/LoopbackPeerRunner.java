package com.elratia.common.tl;

import com.elratia.common.tl.ex.EnvelopeException;

import java.io.Serializable;

/**
 * A "fake" PeerRunner that is for use by the Peer that has this host UP. As such, it cannot be closed, and does not
 * really bother trying to send Envelopes anywhere. Instead, it just calls the handleEnvelope() method
 * directly.
 */
class LoopbackPeerRunner extends PeerRunner implements IPeer
{
    LoopbackPeerRunner(Peer conrol, String buddyName, long uniqueKey)
    {
        super(conrol, buddyName, uniqueKey);
        // Takes the owning peer's remote ID, so envelopes for this runner are handled locally.
        this.setPeerID(conrol.getRemotePeerID());
    }

    LoopbackPeerRunner(Peer conrol, String buddyName)
    {
        super(conrol, buddyName);
        this.setPeerID(conrol.getRemotePeerID());
    }

    @Override
    protected Serializable sendAndReceiveEnvelope(Envelope env) throws EnvelopeException
    {
        // Handled synchronously on the caller's thread; the reply is always "ok".
        handleEnvelope(env);
        return "ok";
    }

    @Override
    public void close()
    {
        // Always throws; this runner stays open for the owning peer's lifetime.
        throw new IllegalStateException("Loopback peer connection cannot be closed.");
    }

    @Override
    public int getBacklog()
    {
        return 0;
    }

    @Override
    public void testWaitingThreads(PeerID peerID)
    {
    }
}

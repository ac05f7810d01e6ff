/*
 * Declares three hooks that route envelope handling, blocking sends on a PeerRunner, and plain
 * Runnable execution through one object.
 */
package com.elratia.common.tl;

import com.elratia.common.tl.ex.EnvelopeException;

public interface DebugMarker {

    public abstract int handleEnvelope(PeerRunner pr, Envelope e) throws EnvelopeException;

    public abstract Envelope sendEnvelopeAndWait(PeerRunner pr, Envelope e, int maxDelay) throws EnvelopeException;

    public abstract void run(Runnable r);

}

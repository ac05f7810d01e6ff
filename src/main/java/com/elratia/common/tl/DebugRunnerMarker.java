/*
 * Implements DebugMarker by passing each call straight through: envelopes go to the given
 * PeerRunner's own methods, and the maxDelay is handed on unchanged as the wait limit.
 */
package com.elratia.common.tl;

import com.elratia.common.tl.ex.EnvelopeException;

public class DebugRunnerMarker implements DebugMarker {

	/**
	 * @see com.elratia.common.tl.DebugMarker#handleEnvelope(com.elratia.common.tl.PeerRunner, com.elratia.common.tl.Envelope)
	 */
	@Override
	public int handleEnvelope(PeerRunner pr, Envelope e) throws EnvelopeException {
		return pr.handleEnvelope(e);
	}

	@Override
	public Envelope sendEnvelopeAndWait(PeerRunner pr, Envelope e, int maxDelay) throws EnvelopeException {
		return pr.sendEnvelopeAndWait(e, maxDelay);
	}

	/**
	 * @see com.elratia.common.tl.DebugMarker#run(java.lang.Runnable)
	 */
	@Override
	public void run(Runnable r) {
		// Runs the task synchronously on the calling thread; no new thread is started.
		r.run();
	}

}

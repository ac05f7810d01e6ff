package com.elratia.common.tl;

import com.elratia.common.tl.ex.EnvelopeException;

/**
 * This class is a stub for routing envelopes. It has reference to another peer
 * which should eventually get this envelope across to the real target.
 */
class ForwardingPeerRunner implements IPeer {

	private PeerID targetPeerID;
	private IPeer nextHop;
	private PeerStats stats;

	ForwardingPeerRunner(PeerID targetPeerID, IPeer nextHop) {
		this.targetPeerID = targetPeerID;
		this.nextHop = nextHop;
		this.stats = new PeerStats();
	}

	/**
	 * @see com.elratia.common.tl.IPeer#close()
	 */
	@Override
	public void close() {
		;
	}

	/**
	 * @see com.elratia.common.tl.IPeer#getBacklog()
	 */
	@Override
	public int getBacklog() {
		return 0;
	}

	/**
	 * @see com.elratia.common.tl.IPeer#getPeerID()
	 */
	@Override
	public PeerID getPeerID() {
		// Reports the final target, not the next hop; getNextHopID gives the neighbour.
		return this.targetPeerID;
	}

	/**
	 * @see com.elratia.common.tl.IPeer#getStats()
	 */
	@Override
	public PeerStats getStats() {
		return this.stats;
	}

	/**
	 * @see com.elratia.common.tl.IPeer#sendEnvelopeAndWait(com.elratia.common.tl.Envelope, int)
	 */
	@Override
	public Envelope sendEnvelopeAndWait(Envelope e, int timeout) throws EnvelopeException {
		// Only sending is passed on. The other methods are no-ops that report no backlog and no
		// waiting, and close leaves nextHop open.
		return this.nextHop.sendEnvelopeAndWait(e, timeout);
	}

	PeerID getNextHopID() {
		return this.nextHop.getPeerID();
	}

	/**
	 * @see com.elratia.common.tl.IPeer#isWaitingForEnvelope(com.elratia.common.tl.Envelope)
	 */
	@Override
	public boolean isWaitingForEnvelope(Envelope e) {
		return false;
	}

	/**
	 * @see com.elratia.common.tl.IPeer#testWaitingThreads(com.elratia.common.tl.PeerID)
	 */
	@Override
	public void testWaitingThreads(PeerID v) {
		;
	}
}

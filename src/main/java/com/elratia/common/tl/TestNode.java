package com.elratia.common.tl;

import com.elratia.common.tl.ex.PeerStartupException;
import com.elratia.common.tl.processor.impl.DataManagerCommand;

import org.apache.log4j.Logger;

/**
 * This class is only meant to be used for testing purposes.
 * 
 */
public class TestNode extends HeavyweightPeer {

	private static final Logger logger = Logger.getLogger(TestNode.class);

	public TestNode(PeerDescriptor localPeerDescriptor) throws PeerStartupException {
		super(localPeerDescriptor, "MyNodeLib", new HeavyweightPeerConfig());
	}

	@Override
	protected void checkCredentials(ConnectRequest connectRequest) {
		logger.info("Accepting connect from " + connectRequest.getPeerID());
	}

	/**
	 * Main method to start a TestNode.
	 * 
	 * @param args
	 *            Arguments for a TestNode. It needs at least 3 arguments:
	 *            listen-port host-address host-port.
	 */
	public static void main(String[] args) {

		if (args.length < 3) {
			System.out.println("Need 3 args: listen-port host-address host-port");
			System.exit(-1);
		}

		int listenPort = 0;
		try {
			// A non-numeric argument leaves the port at 0, which is rejected below.
			listenPort = Integer.parseInt(args[0]);
		} catch (NumberFormatException nfe) {
			// Value not modified...
		}

		if (listenPort < 1) {
			System.out.println("Invalid listen-port number.");
			System.exit(-1);
		}

		PeerDescriptor pd = PeerDescriptor.createLocalPeerDescriptor(listenPort, 2);

		TestNode node = null;
		try {
			node = new TestNode(pd);
			// The node starts before the host port is parsed, so a bad host port exits only after
			// startup.
			node.startup();
		} catch (Exception e) {
			logger.error("Can't start the node.", e);
			System.exit(-1);
		}

		int hostPort = 0;
		try {
			// As with the listen port, a non-numeric value stays 0 and is rejected.
			hostPort = Integer.parseInt(args[2]);
		} catch (NumberFormatException nfe) {
			// Value not modified...
		}

		if (hostPort < 1) {
			System.out.println("Invalid host-port number.");
			System.exit(-1);
		}

		// The 1 here matches the value TestHost passes for its own local descriptor, while this
		// node uses 2.
		PeerDescriptor remotePeerDescriptor = new PeerDescriptor(args[1], hostPort, 1, null);

		try {
			// Connect or send failures are only printed and never turned into a non-zero exit
			// status.
			doStuff(node, remotePeerDescriptor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Establish a connection with the peer described by the specified
	 * descriptor and send test envelopes.
	 * 
	 * @param node
	 *            The TestNode node on which the connection will be established.
	 * @param peerDescriptor
	 *            The PeerDescriptor of the peer to which this peer will
	 *            connect.
	 * @throws Exception
	 *             An exception is thrown if connecting or sending failed.
	 */
	static void doStuff(TestNode node, PeerDescriptor peerDescriptor) throws Exception {
		PeerID remotePeer = node.connectToPeer(peerDescriptor, "asabekone");

		// Loopback envelope
		Envelope letter = new Envelope();
		letter.setPayload(new DataManagerCommand("LoopbackDM", "fictionalMethod", new Class[] {}, new Object[] {}));
		letter.setDestination(node.getRemotePeerID());
		node.sendEnvelope(letter);

		logger.info("Loopback Envelope successfully sent!");

		// Envelope to the connected peer
		letter = new Envelope();
		letter.setPayload(new DataManagerCommand("FictionalDM", "fictionalMethod", new Class[] {}, new Object[] {}));
		letter.setDestination(remotePeer);
		node.sendEnvelopeAndWait(letter);

		logger.info("Envelope successfully sent!");
	}
}

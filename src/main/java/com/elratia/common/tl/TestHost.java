/*
 * A test peer listens on a port given as the first command-line argument and alternately refuses
 * and accepts incoming connection requests. main checks the port, builds a local descriptor of
 * type 1, then constructs and starts the peer, exiting with -1 on any failure.
 */
package com.elratia.common.tl;

import com.elratia.common.tl.ex.InvalidCredentialsException;
import com.elratia.common.tl.ex.PeerStartupException;

import org.apache.log4j.Logger;

/**
 * This class is only used for testing purposes.
 * 
 */
public class TestHost extends HeavyweightPeer {

	private static final Logger logger = Logger.getLogger(TestHost.class);

	/**
	 * Flipped on each credential check and starts false, so the 1st, 3rd, 5th... requests are
	 * refused and the others accepted.
	 */
	boolean badMood = false;

	public TestHost(PeerDescriptor localPeerDescriptor) throws PeerStartupException {
		super(localPeerDescriptor, "MyHostLib", new HeavyweightPeerConfig());

	}

	@Override
	protected void checkCredentials(ConnectRequest connectRequest) throws InvalidCredentialsException {

		badMood = !badMood;

		if (badMood) {
			logger.info("REFUSING connect from " + connectRequest.getPeerID());
			throw new InvalidCredentialsException("Go away, I'm in a bad mood.");
		} else {
			logger.info("Accepting connect from " + connectRequest.getPeerID());
		}
	}

	/**
	 * Main method to create a TestHost.
	 */
	public static void main(String[] args) throws Exception {

		if (args.length < 1) {
			System.out.println("Need a listen-port number.");
			System.exit(-1);
		}

		int listenPort = 0;
		try {
			// A non-numeric argument leaves listenPort at 0, which the check below rejects just as
			// it rejects a negative port.
			listenPort = Integer.parseInt(args[0]);
		} catch (NumberFormatException nfe) {
			// Value not modified...
		}

		if (listenPort < 1) {
			System.out.println("invalid listen-port number.");
			System.exit(-1);
		}

		PeerDescriptor pd = PeerDescriptor.createLocalPeerDescriptor(listenPort, 1);

		TestHost host = null;
		try {
			host = new TestHost(pd);
			host.startup();
		} catch (Exception e) {
			logger.error("Can't start the node.", e);
			System.exit(-1);
		}
	}
}

package com.elratia.common.tl;

import java.net.InetAddress;

/**
 * This is a utility to generate unique IDs for outgoing commands and envelopes.
 */
public final class IDFactory {

	private static long number;
	private static String hostname;

	static {
		// Resolved once when the class loads; if it fails, every later ID request throws.
		try {
			// Use the hostname to reduce the potential for duplicate ID issues
			IDFactory.hostname = InetAddress.getLocalHost().getHostName().toUpperCase();
		} catch (Exception e) {
			// No hostname available; nextID() will fail later.
		}
	}

	/**
	 * Synchronized so that concurrent callers never get the same number.
	 */
	protected static synchronized String nextID() {
		if (IDFactory.hostname == null) {
			throw new NullPointerException("The hostname for this computer has not been determined.");
		}

		// One counter serves all prefixes. Example: on host "node", a command then an envelope
		// give "C-NODE1" and "P-NODE2".
		return IDFactory.hostname + (++IDFactory.number);
	}

	public static String nextCommandID() {
		return "C-" + nextID();
	}

	public static String nextEnvelopeID() {
		return "P-" + nextID();
	}

	public static String nextResponseID() {
		return "R-" + nextID();
	}
}

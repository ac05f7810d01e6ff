package com.elratia.common.core.network;

/**
 * Thrown when an action on a packet distribution (install, reverse, ...) is not allowed or fails.
 */
public class PacketActionException extends Exception {

	/**
	 * Keep this value fixed so that serialized instances stay readable across builds.
	 */
	private static final long serialVersionUID = 5120347708157760213L;

	public PacketActionException(String message) {
		super(message);
	}

	public PacketActionException(String message, Throwable cause) {
		super(message, cause);
	}
}

/*
 * Peer configuration whose doNotInvoke override returns null instead of an array.
 */
package com.elratia.common.tl;

public class SimpleConfig extends HeavyweightPeerConfig {
	private static final long serialVersionUID = 1706141654321114844L;

	@Override
	public String[] doNotInvoke() {
		return null;
	}
}

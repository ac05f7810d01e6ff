/*
 * Minimal HeavyweightPeerConfig whose doNotInvoke returns null instead of a list of method names.
 */
package com.elratia.common.client.access;

import com.elratia.common.tl.HeavyweightPeerConfig;

public class DummyConfig extends HeavyweightPeerConfig {

	private static final long serialVersionUID = 1706141219586114865L;

	public String[] doNotInvoke() {
		return null;
	}
}

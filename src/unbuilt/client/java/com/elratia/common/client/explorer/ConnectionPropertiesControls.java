/*
 * Holds an auto-connect flag and the list of allowed connection type codes. The constructor
 * applies the defaults through setDefaults, with auto-connect off and both codes allowed. The
 * setOnly methods narrow the list to one code through setConnectionTypes, which rejects a null or
 * empty array.
 */
package com.elratia.common.client.explorer;

/**
 * Class representing a set of configuration flags for changes in Connection Properties
 */
public class ConnectionPropertiesControls {

	private boolean allowAutoConnect;
	private int[] allowedConnectionTypes;

	public ConnectionPropertiesControls() {
		setDefaults();
	}

	public void setDefaults() {
		this.allowAutoConnect = false;
		// 4 = direct connect, 8 = transport layer
		int[] defaultAllowed = { 4, 8 };
		this.allowedConnectionTypes = defaultAllowed;
	}

	public void setAutoConnectAllowed(final boolean allowAutoConnect) {
		this.allowAutoConnect = allowAutoConnect;
	}

	public boolean isAutoConnectAllowed() {
		return this.allowAutoConnect;
	}

	/**
	 * Returns the stored array itself, so a caller's changes to it reach this object.
	 */
	public int[] getConnectionTypes() {
		return this.allowedConnectionTypes;
	}

	public void setConnectionTypes(final int[] allowedConnectionTypes) {
		// A null or empty array throws, so the list always holds at least one code after
		// construction.
		if (allowedConnectionTypes == null || allowedConnectionTypes.length == 0) {
			throw new IllegalArgumentException("The array is null or empty.");
		} else {
			this.allowedConnectionTypes = allowedConnectionTypes;
		}
	}

	public void setOnlyDirectConnect() {
		int[] directAllowed = { 4 };
		this.setConnectionTypes(directAllowed);
	}

	public void setOnlyTransportLayer() {
		int[] tlAllowed = { 8 };
		this.setConnectionTypes(tlAllowed);
	}
}

package com.elratia.common.core.busobj;

import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.ValidationHelper;

/**
 * A trap manager record: where traps are sent, under which community, and how long to wait.
 * Equality ignores the timeout.
 */
public class SNMPTrapManager extends Proxy {

	// The default port number is "well known" as the default port number for SNMP trap management stations.
	public static final int DEFAULT_PORT_NUMBER = 162;

	private static final long serialVersionUID = 940169229219068327L;

	private String managerAddress;
	private String communityName;
	private int portNumber;
	private int timeout;

	/**
	 * Creates an instance of <code>SNMPTrapManager</code> using the default port number and a timeout of 8000
	 * milliseconds.
	 */
	public SNMPTrapManager() {
		super();

		portNumber = DEFAULT_PORT_NUMBER;
		// Timeout is in milliseconds, so 8000 means eight seconds; no range is enforced by the
		// setter.
		timeout = 8000;
	}

	/**
	 * Returns the community name used by this trap manager during connection.
	 *
	 * @return a string representing the community name
	 */
	public String getCommunityName() {
		return this.communityName;
	}

	/**
	 * Returns the address of the trap manager.
	 *
	 * @return a string representing the manager's address
	 */
	public String getManagerAddress() {
		return this.managerAddress;
	}

	/**
	 * Returns the port number used by this manager. The default port number is 162.
	 *
	 * @return an integer representing the port number
	 */
	public int getPortNumber() {
		return this.portNumber;
	}

	/**
	 * Returns the timeout interval in milliseconds.
	 *
	 * @return an integer representing the timeout interval
	 */
	public int getTimeout() {
		return this.timeout;
	}

	/**
	 * Sets the community name used by this trap manager during connection.
	 *
	 * @param communityName
	 *            the community name; must not be null
	 */
	public void setCommunityName(String communityName) {
		// Null is rejected here, but the field itself stays null until this setter is called.
		ValidationHelper.checkForNull("Community Name", communityName);
		this.communityName = communityName;
	}

	/**
	 * Sets the address of the trap manager.
	 *
	 * @param managerAddress
	 *            a string representing the manager's address; this is either an IP address in dotted format, or a
	 *            DNS name
	 */
	public void setManagerAddress(String managerAddress) {
		ValidationHelper.checkForNull("Manager Address", managerAddress);
		this.managerAddress = managerAddress;
	}

	/**
	 * Sets the port number to be used by this manager. The default port number is assumed to be 162.
	 *
	 * @param portNumber
	 *            an integer representing the port number
	 */
	public void setPortNumber(int portNumber) {
		// No range check is made, so values outside 0..65535 are stored as given.
		this.portNumber = portNumber;
	}

	/**
	 * Sets the timeout value in milliseconds for this manager.
	 *
	 * @param timeout
	 *            an integer representing the number of milliseconds to wait for a response
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.elratia.common.core.busobj.Proxy#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object that) {
		// Timeout is left out of the comparison, so two managers differing only in timeout are
		// equal.
		boolean equals = false;

		if (that != null) {

			if (that instanceof SNMPTrapManager) {

				SNMPTrapManager thatMgr = (SNMPTrapManager) that;

				// The superclass comparison runs first; a mismatch there short-circuits the field
				// checks.
				equals = super.equals(that) && Equal.isEqual(this.managerAddress, thatMgr.managerAddress)
						&& Equal.isEqual(this.communityName, thatMgr.communityName) && Equal.isEqual(this.portNumber, thatMgr.portNumber);

			} // end if( that instanceof SNMPTrapManager )

		} // end if( that != null )

		return equals;

	} // end equals()

}

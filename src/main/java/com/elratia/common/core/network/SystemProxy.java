package com.elratia.common.core.network;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.Identifiable;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.Equal;

/**
 * This <tt>Proxy</tt> is used to transmit basic information about the target system, namely an address, a time zone and a hardware key.
 */
public class SystemProxy extends Proxy implements Identifiable {

	/**
	 * Zero is the time zone default; the field also starts at zero when never set.
	 */
	public static final int TIME_ZONE_DEFAULT = 0;

	private String			address;
	private int				timeZone;
	private String			hardwareKey;

	/**
	 * Returns the address associated with this <tt>SystemProxy</tt>.
	 * 
	 * @return The address associated with this <tt>SystemProxy</tt>.
	 */
	public String getAddress() { return (this.address); }

	/**
	 * Retrieves the hardware key for this <tt>SystemProxy</tt>.
	 * 
	 * @return The hardware key associated with this <tt>SystemProxy</tt>.
	 * 
	 */
	public String getHardwareKey() { return (this.hardwareKey); }

	/**
	 * Returns the time zone of the target system.
	 * 
	 * @return The time zone of the target system.
	 */
	public int getTimeZone() {
		return (this.timeZone);
	}

	/**
	 * Returns the SystemIID value, or zero when no <tt>SystemIID</tt> identifier is set.
	 * 
	 * @return The <tt>SystemIID</tt> value.
	 */
	public int getSystemIID() {
		// The identifier can only be a SystemIID through setIdentifier, but zero is returned when
		// none has been set yet.
		BasicIdentifier ident = getIdentifier();
		if (ident != null && ident instanceof SystemIID) {
			return ((SystemIID) ident).getID();
		} else {
			return 0;
		}
	}

	/**
	 * Returns the hash code value for this object, derived from the system IID.
	 * 
	 * @return A hash value associated with this object.
	 */
	@Override
	public int hashCode() {
		// A proxy without an identifier hashes to zero.
		return getSystemIID() * 83;
	}

	/**
	 * Sets the address for this <tt>SystemProxy</tt>.
	 * 
	 * @param address The address to use to identify the host/client connection.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Sets the system identifier for this <tt>SystemProxy</tt>.
	 * 
	 * @param siid The integer system IID of this <tt>SystemProxy</tt>.
	 */
	public void setSystemIID(int siid) {
		// Replaces the identifier object instead of changing the old one, so a SystemIID shared
		// elsewhere stays unchanged.
		this.setIdentifier(new SystemIID(siid));
	}

	/**
	 * Sets the time zone of the target system.
	 * 
	 * @param tz The value of the time zone of the target system.
	 */
	public void setTimeZone(int tz) {
		this.timeZone = tz;
	}

	/**
	 * Sets a string that contains the hardware key value for this <tt>SystemProxy</tt>.
	 * 
	 * @param key The hardware key associated with this <tt>SystemProxy</tt>.
	 * 
	 */
	public void setHardwareKey(String key) {
		this.hardwareKey = key;
	}

	/**
	 * Overrides the base class's "set" method. This subclass requires the use of the <tt>SystemIID</tt> identifier object and is validated
	 * here.
	 * 
	 * @param ident The <tt>BasicIdentifier</tt> identifier associated with this <tt>Proxy</tt> object.
	 */
	@Override
	public void setIdentifier(BasicIdentifier ident) {
		// Null and non-SystemIID identifiers are both rejected with IllegalArgumentException.
		if (ident != null && ident instanceof SystemIID) {
			super.setIdentifier(ident);
		} else {
			throw new IllegalArgumentException("The identifier " + ident + " is not valid - it must be a SystemIID");
		}
	}

	@Override
	public boolean equals(Object other) {
		if (other == null || !(other instanceof SystemProxy)) {
			return false;
		}

		SystemProxy otherProxy = (SystemProxy) other;
		// The base class equals is combined with address, hardware key and time zone, so all four
		// must match.
		return super.equals(other) && Equal.isEqual(otherProxy.address, address) && Equal.isEqual(otherProxy.hardwareKey, hardwareKey)
				&& Equal.isEqual(otherProxy.timeZone, timeZone);
	}

	private static final long	serialVersionUID	= 7679361646047026747L;
}

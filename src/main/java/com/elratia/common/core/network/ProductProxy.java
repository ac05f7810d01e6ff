package com.elratia.common.core.network;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.Identifiable;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.util.Equal;

/**
 * A <tt>ProductProxy</tt> represents an instance of a resource running on some network node. It contains the basic information needed to
 * connect to that resource.
 * 
 */
public class ProductProxy extends Proxy implements Identifiable {
	/**
	 * The identifier set through setIdentifier must be a ProductIID; siid, nodeProductIID and
	 * location are kept alongside it.
	 */
	private static final long	serialVersionUID				= -7053569917709519856L;

	public static final String	NETHOST							= "NETHOST";
	public static final String	NETNODE							= "NETNODE";

	private int					siid;
	private int					nodeProductIID;
	private String				location;
	private String				relmod;

	public String getRelmod() {
		return relmod;
	}

	public void setRelmod(String relmod) {
		this.relmod = relmod;
	}

	/**
	 * Returns the location associated with this <tt>ProductProxy</tt>. This <tt>String</tt> identifies the type and location of this resource.
	 * 
	 * @return The location associated with this <tt>ProductProxy</tt>.
	 */
	public String getLocation() {
		return (this.location);
	}

	/**
	 * Returns the <tt>SystemIID</tt> value.
	 * 
	 * @return The <tt>SystemIID</tt> value.
	 */
	public int getSystemIID() {
		return (this.siid);
	}

	/**
	 * Returns the nodeProductIID associated with this <tt>ProductProxy</tt>.
	 * 
	 * @return The nodeProductIID where the resource reached with this <tt>ProductProxy</tt> resides.
	 */
	public int getNodeProductIID() {
		return (this.nodeProductIID);
	}

	/**
	 * Returns the hash code value for this object, derived from the product IID.
	 * 
	 * @return A hash value associated with this object.
	 */
	@Override
	public int hashCode() {
		// Only the product IID feeds the hash, so proxies that equals treats as equal still hash
		// alike.
		return getProductIIDInt() * 80;
	}

	/**
	 * Sets the location for this <tt>ProductProxy</tt>. This <tt>String</tt> identifies the type and location of this resource.
	 * 
	 * @param loc The <tt>String</tt> location of the resource.
	 */
	public void setLocation(String loc) {
		this.location = loc;
		return;
	}

	/**
	 * Overrides the base classes implementation of <tt>setIdentifier</tt> to do validation on the objects that are set.
	 * 
	 * @param ident The <tt>ProductIID</tt> identifier of this <tt>ProductProxy</tt>.
	 */
	@Override
	public void setIdentifier(BasicIdentifier ident) {
		// A null or non-ProductIID identifier is rejected before reaching the base class, so no
		// other identifier type can be stored.
		if (ident == null || !(ident instanceof ProductIID)) {
			throw new IllegalArgumentException("The identifier " + ident + " is not valid - it must be a ProductIID");
		} else {
			super.setIdentifier(ident);
		}
	}

	/**
	 * Sets the node product IID for this <tt>ProductProxy</tt>.
	 * 
	 * @param id The integer node product IID of this <tt>ProductProxy</tt>.
	 */
	public void setNodeProductIID(int id) {
		this.nodeProductIID = id;
	}

	/**
	 * Sets the system identifier for this <tt>ProductProxy</tt>.
	 * 
	 * @param siid The integer system IID of this <tt>ProductProxy</tt>.
	 */
	public void setSystemIID(int siid) {
		this.siid = siid;
	}

	@Override
	public boolean equals(Object other) {
		if (other == null || !(other instanceof ProductProxy)) {
			return false;
		}

		ProductProxy otherProxy = (ProductProxy) other;
		// relmod is not compared, so proxies differing only in relmod are equal.
		return super.equals(other) && Equal.isEqual(otherProxy.siid, this.siid) && Equal.isEqual(otherProxy.nodeProductIID, this.nodeProductIID)
				&& Equal.isEqual(otherProxy.location, this.location);
	}

}

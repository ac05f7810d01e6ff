package com.elratia.common.core.network;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.xml.XMLSerializable;

/**
 * Identifies a product instance by its integer value. The predefined constants are immutable; changing their value throws an
 * <tt>IllegalStateException</tt>.
 */
public class ProductIID extends CommonVersionedObject implements BasicIdentifier, XMLSerializable {

	/**
	 * The shared constants use reserved values; DIRECT_CONNECT is zero, the same as a
	 * default-constructed ProductIID, so the two compare equal.
	 */
	public static final ProductIID	HOST_PIID							= new ProductIID(-100);
	public static final ProductIID	PRODUCT_MASTER_PIID					= new ProductIID(-200);
	public static final ProductIID	DATA_REPLICATION_PIID				= new ProductIID(-201);
	public static final ProductIID	HOST_PRODUCT_INSTANCE_PIID			= new ProductIID(-202);
	public static final ProductIID	DIRECT_CONNECT						= new ProductIID(0);

	private int						piid;

	private boolean					immutable;

	static {
		// The flags are set after all constants exist; a constant created later must also be added
		// here, or setID can change it for every user.
		DIRECT_CONNECT.immutable = true;
		HOST_PRODUCT_INSTANCE_PIID.immutable = true;
		DATA_REPLICATION_PIID.immutable = true;
		PRODUCT_MASTER_PIID.immutable = true;
		HOST_PIID.immutable = true;
	}

	/**
	 * Creates a product identifier with value of zero.
	 */
	public ProductIID() {
		this.piid = 0;
	}

	/**
	 * Creates a product identifier with the specified value.
	 * 
	 * @param id The product identifier value to associate with this <tt>ProductIID</tt>.
	 */
	public ProductIID(int id) {
		// The constructor writes the field directly, so a new instance is never immutable.
		this.piid = id;
	}

	/**
	 * Returns the product identifier value associated with this <tt>ProductIID</tt>.
	 * 
	 * @return The product identifier value associated with this <tt>ProductIID</tt>.
	 */
	public int getID() {
		return this.piid;
	}

	/**
	 * Sets the product identifier value associated with this <tt>ProductIID</tt>.
	 * 
	 * @param id The product identifier value to associate with this <tt>ProductIID</tt>.
	 */
	public void setID(int id) {
		// Only the predefined constants carry the flag; ordinary instances stay mutable.
		if (this.immutable)
			throw new IllegalStateException("The Product IID of this object is not allowed to change.");

		this.piid = id;
	}

	/**
	 * @see java.lang.Object#hashCode
	 */
	@Override
	public int hashCode() {
		// The hash depends only on piid, matching equals; for example piid -100 gives -8000.
		return this.piid * 80;
	}

	/**
	 * Two <tt>ProductIID</tt> objects are equal when their values are equal.
	 * 
	 * @see java.lang.Object#equals
	 */
	@Override
	public boolean equals(Object obj) {

		if (obj == null)
			return false;

		// Uses instanceof, so a subclass instance with the same value is equal to a ProductIID.
		if (!(obj instanceof ProductIID))
			return false;

		ProductIID other = (ProductIID) obj;

		return (other.piid == this.piid);
	}

	/**
	 * Returns the short name of the identifier type plus the value of the identifier.
	 * 
	 * @see java.lang.Object#toString
	 */
	@Override
	public String toString() {
		return "ProductIID " + this.piid;
	}

	/**
	 * @see com.elratia.common.core.busobj.BasicIdentifier#doNotInvoke()
	 */
	@Override
	public String[] doNotInvoke() {
		// All methods are safe to invoke
		return null;
	}

	private static final long	serialVersionUID	= 3024232439624414231L;
}

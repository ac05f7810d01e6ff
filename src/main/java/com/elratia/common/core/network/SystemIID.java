package com.elratia.common.core.network;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.xml.XMLSerializable;

/**
 * Identifies a system by its integer value. See also {@link ProductIID}.
 * 
 */
public class SystemIID extends CommonVersionedObject implements BasicIdentifier, XMLSerializable {

	private int siid;

    /**
     * Both constructors set only the value; SystemIID has no immutable constants.
     */
    public SystemIID () {
		this.siid = 0;
	}

    public SystemIID(int id) {
		setID(id);
	}

	/**
	 * Returns the system identifier value associated with this <tt>SystemIID</tt>.
	 * 
	 * @return The system identifier value associated with this <tt>SystemIID</tt>.
	 */
	public int getID() { return (this.siid); }

	/**
	 * Sets the system identifier value associated with this <tt>SystemIID</tt>.
	 * 
	 * @param id The system identifier value to associate with this <tt>SystemIID</tt>.
	 */
	public void setID(int id) { this.siid = id; }

	/**
	 * @see java.lang.Object#hashCode
	 */
	@Override
	public int hashCode() { return (this.siid * 83); }

	/**
	 * Two <tt>SystemIID</tt> objects of the same class are equal when their values are equal.
	 * 
	 * @see java.lang.Object#equals
	 */
	@Override
	public boolean equals(Object obj) {
		// Exact class comparison, unlike ProductIID's instanceof check, so subclasses are never
		// equal.
		if ((obj != null) && (this.getClass().equals(obj.getClass()))) {
			return (((SystemIID)obj).siid == this.siid);
		}

		return false;
	}

	@Override
	public String toString() { return ("SystemIID " + this.siid); }
	
	/**
	 * @see com.elratia.common.core.busobj.BasicIdentifier#doNotInvoke()
	 */
	@Override
	public String[] doNotInvoke() {
		// All methods are safe to invoke
		return null;
	}

	private static final long serialVersionUID = 3065090855861389747L;
}

package com.elratia.common.core.network;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.xml.XMLSerializable;

/**
 * Identifies a business object by its integer OID. See also {@link SystemIID}.
 */
public class ObjectID extends CommonVersionedObject implements BasicIdentifier, XMLSerializable {

	private int systemID;
	private int oid;

	public ObjectID() {
		this(0, 0);
	}

	public ObjectID(int oid) {
		this(0, oid);
	}

	/**
	 * @param systemID the system the OID belongs to (0 for the local one)
	 * @param oid the object identifier
	 */
	public ObjectID(int systemID, int oid) {
		this.systemID = systemID;
		this.oid = oid;
	}

	public int getObjectID() { return this.oid; }

	public void setObjectID(int oid) { this.oid = oid; }

	public int getSystemID() { return this.systemID; }

	public void setSystemID(int systemID) { this.systemID = systemID; }

	@Override
	public int hashCode() { return (this.systemID * 31 + this.oid) * 89; }

	@Override
	public boolean equals(Object obj) {
		// This is an exact class match rather than instanceof, so a subclass is never equal to a
		// plain ObjectID with the same numbers, and equals stays symmetric.
		if ((obj != null) && (this.getClass().equals(obj.getClass()))) {
			ObjectID other = (ObjectID) obj;
			return other.oid == this.oid && other.systemID == this.systemID;
		}
		return false;
	}

	@Override
	public String toString() { return ("ObjectID " + this.oid); }

	@Override
	public String[] doNotInvoke() {
		return null;
	}

	private static final long serialVersionUID = 4418720317402652031L;
}

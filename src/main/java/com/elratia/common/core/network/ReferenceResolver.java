/*
 * Value object pairing a class, an object OID and a string key. Equality compares all three
 * fields, and the hash code is built from the same three and cached after the first call.
 */
package com.elratia.common.core.network;

import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.Equal;

public class ReferenceResolver extends CommonVersionedObject {

	private static final long serialVersionUID = -825671226538800122L;

	private Class objectType;
	private int objectOID;
	private String key;

	// cached hash value, computed on first use
	private volatile int hashCode = 0;

	public ReferenceResolver() {
	}

	public ReferenceResolver(Class type, int objectOID, String key) {
		this.objectType = type;
		this.objectOID = objectOID;
		this.key = key;
	}

	public Class getObjectType() {
		return objectType;
	}

	public int getObjectOID() {
		return objectOID;
	}

	public String getKey() {
		return key;
	}

	@Override
	public String toString() {
		return "ReferenceResolver[" + objectType.getName() + ":" + objectOID + " is " + key + "]";
	}

	@Override
	public int hashCode() {
		// Zero marks the hash as not yet computed, so a result that happens to be 0 is recomputed
		// on every call. The class has no setters, so the cached value stays valid.
		if (hashCode == 0) {
			hashCode = (23 * (23 * (23 * (19) + objectType.hashCode()) + objectOID) + key.hashCode());
		}

		return hashCode;
	}

	@Override
	public boolean equals(Object obj) {
		// Comparing getClass rather than using instanceof means a subclass instance is never equal
		// to a plain ReferenceResolver.
		if (obj == null || !getClass().equals(obj.getClass())) {
			return false;
		}

		ReferenceResolver other = (ReferenceResolver) obj;
		return Equal.isEqual(objectType, other.objectType) && Equal.isEqual(objectOID, other.objectOID) && Equal.isEqual(key, other.key);
	}

}

package com.elratia.common.core.network;

import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.Proxy;

/**
 * AbstractBusinessObject provides the basic object ID identification for business objects
 * on top of the standard Proxy hierarchy. The mechanism used to implement this ID is NOT
 * revealed or defined here.
 *
 * @see com.elratia.common.core.busobj.Proxy
 *
 **/
public abstract class AbstractBusinessObject
	extends Proxy
{
	private static final long serialVersionUID = 5528162788684003930L;

	/**
	 * Constructor for this class, assigns object id 0 so the object can be interrogated before
	 * a real object id has been assigned.
	 */
	public AbstractBusinessObject()
	{
		// The object starts with ObjectID 0, so getObjectIDInt returns 0 before a real id is set.
		setIdentifier(new ObjectID(0));
	}

	/**
	 * Retrieve the object id for this object.
	 * @return ObjectID containing the ID for this instance.
	 */
	public ObjectID getObjectID()
	{
		BasicIdentifier oid = getIdentifier();
		// Any identifier that is not an ObjectID is treated as absent.
		if (oid != null && oid instanceof ObjectID)
			return (ObjectID)oid;
		else
			return null;
	}

	/**
	 * Return the integer object ID for this
	 * @return integer representation of the object id
	 */
	public int getObjectIDInt()
	{
		ObjectID oid = getObjectID();
		// No identifier, or one of another type, is reported as 0.
		if (oid == null)
			return 0;

		return oid.getObjectID();
	}

	/**
	 * Set the integer object ID for this object.
	 * @param value The object id as an integer
	 */
	public void setObjectIDInt(int value)
	{
		setIdentifier(new ObjectID(value));
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj)
	{
		// Equality rests entirely on Proxy's rules.
		return super.equals(obj);
	}

}

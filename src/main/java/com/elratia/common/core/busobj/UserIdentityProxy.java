package com.elratia.common.core.busobj;

import com.elratia.common.core.network.ObjectID;
import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.ResourceBundleHandler;

/**
 * Lightweight user reference: name and system, plus an OID stored as an ObjectID identifier.
 */
public class UserIdentityProxy extends Proxy {
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(UserIdentityProxy.class);

	private static final long serialVersionUID = 7613950730141920332L;

	private String system;

	public UserIdentityProxy() {
		setDescription(rbh.getText("user"));
	}

	public UserIdentityProxy(String name, String system) {
		setName(name);
		setSystem(system);
		setDescription(rbh.getText("user")); //$NON-NLS-1$
	}

	/***
	* Get the server name that this entry applies to.
	*
	* @return the server name.
	*/
	public String getSystem()
	{
		return (system);
	}

	/***
	* Set the system name that this UserIdentity applies to.
	*
	* @param system the name of the system to associate with this UserIdentity.
	*/
	public void setSystem(String system)
	{
		this.system = system;
	}

	/***
	 * Support OID
	 */
	public int getOID() {
		// Any identifier that is not an ObjectID, or none at all, reads as 0.
		BasicIdentifier bi = getIdentifier();
		if (bi != null && bi instanceof ObjectID) {
			return ((ObjectID)bi).getObjectID();
		} else {
			return 0;
		}
	}

	public void setOID(int oid) {
		// Replaces any current identifier; the first ObjectID argument is always 0 here.
		setIdentifier(new ObjectID(0, oid));
	}

	public boolean equals(Object o) {
		// Exact class match, so a UserIdentityProxy never equals a UserIdentity with the same
		// fields.
		if (o == null || !this.getClass().equals(o.getClass())) {
			return false;
		} else {
			UserIdentityProxy uip = (UserIdentityProxy)o;
			return super.equals(o)
			&& Equal.isEqual(this.system, uip.system);
		}
	}
}

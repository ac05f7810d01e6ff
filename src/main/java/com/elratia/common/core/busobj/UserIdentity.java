package com.elratia.common.core.busobj;

import com.elratia.common.core.util.Equal;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;
import com.elratia.common.core.xml.XMLSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A user identity that carries groups, per-system sub-identities and typed attributes in one map,
 * keyed either by caller-supplied keys or by the private Key class so the two never collide.
 */
public class UserIdentity extends UserIdentityProxy implements XMLSerializable {
	private final static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(UserIdentity.class);
	
	private static final long serialVersionUID = -989515108675309023L;
	
	public static final int MAX_USERNAME_LENGTH = 100;
	public static final int MAX_SYSTEM_LENGTH = 256;
	public static final int MAX_PASSWORD_LENGTH = 100;

	/**
	 * Shared sentinel; the static block below marks it immutable, so every setter that calls
	 * checkIfImmutable throws on it.
	 */
	public static final UserIdentity NO_USER_SPECIFIED = new UserIdentity("NoUserSpecified", "Localhost"); // $NON-NLS-1$ $NON-NLS-2$
	static {
		//
		// Don't let anyone change the values of NO_USER_SPECIFIED
		//
		NO_USER_SPECIFIED.immutable = true;
	}

	private boolean immutable;

	public static final int UNKNOWN             = 0;
	public static final int PASSWORD_VALID      = 1;
	public static final int PASSWORD_INVALID    = -1;

	/**
	 * Group and identity keys differ only by this type number, so a group and a system with the
	 * same name stay separate entries.
	 */
	private int GROUP_TYPE = 1;
	private int IDENTITY_TYPE = 2;

	/**
	 * Built-in attribute keys are numbers, not strings, so getAttributeNames never lists them and
	 * a caller's string key can't overwrite them. PARENT_USER_IDENTITY is a Double so it can't
	 * equal any Integer key.
	 */
	private static final Serializable LAST_LOGIN_DATE = new Integer(1001);
	private static final Serializable CURRENT_LOGIN_DATE = new Integer(1002);
	private static final Serializable PARENT_USER_IDENTITY = new Double(1003);
	private static final Serializable FLAGS = new Integer(1004);
	private static final Serializable PASSWORD_STATE = new Integer(1005);
	private static final Serializable WHEN_SAVED_DATE = new Integer(1006);
	private static final Serializable ASP_GROUP = new Integer(1007);

	private String encryptedPassword;

	/**
	 * Guarded by synchronizing on the map itself; every read and write below takes that lock.
	 */
	private HashMap<Object,Serializable> attributes = new HashMap<Object,Serializable>();

	/**
	 * Only the no-arg constructor registers this restriction; the two-argument constructor does
	 * not.
	 */
	public UserIdentity() {
		// Don't allow getAttributeNames() to be called remotely.
		addDoNotInvoke("getAttributeNames"); //$NON-NLS-1$
	}

	public UserIdentity(String name, String system) {
		super(name, system);
	}

	/**
	 * Adding the same group name twice replaces the entry, so each name appears once in getGroups.
	 */
	public void addGroup(String groupName) {
		checkIfImmutable();
		ValidationHelper.checkForNull("Group", groupName);
		Key key = new Key(GROUP_TYPE, groupName);

		synchronized (attributes) {
			attributes.put(key, groupName);
		}
	}

	/**
	 * Keeps at most one sub-identity per system name; a second one for the same system replaces
	 * the first but takes over its OID.
	 */
	public void addIdentity(UserIdentity identity) {
		checkIfImmutable();
		ValidationHelper.checkForNull("UserIdentity", identity);
		ValidationHelper.checkForNull("Username", identity.getName());
		String serverName = identity.getSystem();
		ValidationHelper.checkForNull("System", serverName);

		//
		// Throw an exception if we are trying to add a UserIdentity
		// with the same system name as ourself.
		//
		if (getSystem() != null && getSystem().equalsIgnoreCase(serverName)) {
			throw new IllegalArgumentException(rbh.getMsg("same_system_as_parent", serverName));
		}

		// Searches this identity and all nested ones, so an OID can be taken from a deeper level,
		// not only from a direct child.
		UserIdentity existingIdentity = getIdentity(serverName);

		if (existingIdentity != null) {
			// Reuse the OID of the existing identity if there is one
			identity.setOID(existingIdentity.getOID());
		}

		// The key uses the name as given, case kept, so entries differing only in case are stored
		// separately even though getIdentity matches them alike.
		Key key = new Key(IDENTITY_TYPE, serverName);
		internalSetAttribute(key, identity);
		// Set after storing, so a child with a parent is always reachable through that parent's
		// map.
		identity.setParentIdentity(this);
	}

	/**
	 * Returns the values whose Key has the given type; order follows the HashMap and is not
	 * stable.
	 */
	private List<Object> getAttributes(int type) {
		ArrayList<Object> attrs = new ArrayList<Object>();

		synchronized (attributes) {
			for (Map.Entry<Object,Serializable> entry : attributes.entrySet()) {
				if (entry.getKey() instanceof Key) {
					Key key = (Key)entry.getKey();
					if (key.objectType == type) {
						attrs.add(entry.getValue());
					}
				}

			}
		}

		return attrs;
	}

	public String[] getGroups() {
		List<Object> groupList = getAttributes(GROUP_TYPE);
		String[] theGroups = new String[groupList.size()];
		groupList.toArray(theGroups);

		return theGroups;
	}

	public UserIdentity[] getIdentities() {
		List<Object> identityList = getAttributes(IDENTITY_TYPE);
		UserIdentity[] theIdentities = new UserIdentity[identityList.size()];
		identityList.toArray(theIdentities);

		return theIdentities;
	}

	/***
	 * UserIdentitys from a particular system.
	 *
	 * @param serverName the name of the system with which the UserIdentity is associated.
	 * @return the specified UserIdentity, or null if none is found
	 */
	public UserIdentity getIdentity(String serverName)
	{
		if (serverName == null)
		{
			throw(new NullPointerException("The server name passed in was null."));
		}

		// Matches without regard to case and checks this identity before any children, so a parent
		// always wins over a child with the same system.
		if (serverName != null && serverName.equalsIgnoreCase(getSystem()))
		{
			// This instance must be the the server of interest
			return this;
		}

		UserIdentity[] identitys = getIdentities();

		// Depth-first: returns the first match found in any sub-identity's subtree, not only among
		// direct children.
		for (int x=0; x<identitys.length; x++) {
			UserIdentity aus = identitys[x].getIdentity(serverName);
			if (aus != null)
			{
				// Found one, so return it
				return aus;
			}
		}

		// Didn't find the requested system name
		return null;
	}

	public Serializable getAttribute(Serializable key) {
		synchronized (attributes) {
			return attributes.get(key);
		}
	}

	/**
	 * Retrieve the names of the attributes stored for this UserIdentity.
	 * @return An array of names of the attributes for this UserIdentity
	 */
	public Serializable[] getAttributeNames() {
		ArrayList<String> attNames = new ArrayList<String>();

		synchronized (attributes) {
			Set<Object> keys = attributes.keySet();
			for (Object key : keys) {
				if (key instanceof String) {
					attNames.add((String)key);
				}
			}
		}

		String[] simpleAtts = new String[attNames.size()];
		attNames.toArray(simpleAtts);

		return simpleAtts;
	}

	public long getCurrentLogin() {
		return getLongAttribute(CURRENT_LOGIN_DATE);
	}

	public int getFlags() {
		return (int)getLongAttribute(FLAGS);
	}

	/**
	 * The IBM i ASP group this identity works in, or null when none was set.
	 */
	public String getAspGroup() {
		return (String)internalGetAttribute(ASP_GROUP);
	}

	public void setAspGroup(String aspGroup) {
		checkIfImmutable();
		internalSetAttribute(ASP_GROUP, aspGroup);
	}

	public String getEncryptedPassword() {
		return (encryptedPassword);
	}

	public long getLastLogin() {
		return getLongAttribute(LAST_LOGIN_DATE);
	}

	public long getWhenSaved() {
		return getLongAttribute(WHEN_SAVED_DATE);
	}

	/**
	 * A missing value reads as 0. Values are always stored as Long, even for int fields, so the
	 * cast holds for keys set by this class.
	 */
	private long getLongAttribute(Object key) {
		Long val = (Long)internalGetAttribute(key);
		if (val == null) {
			return 0;
		}
		else {
			return val.longValue();
		}
	}

	public UserIdentity getParentIdentity() {
		return (UserIdentity)internalGetAttribute(PARENT_USER_IDENTITY);
	}

	public int getParentOID() {
		UserIdentity parentIdentity = getParentIdentity();
		if (parentIdentity == null) {
			// -1 marks "no parent", separate from the 0 that getOID returns when no ObjectID is
			// set.
			return -1;
		}
		else {
			return parentIdentity.getOID();
		}
	}

	public int getPasswordState() {
		return (int)getLongAttribute(PASSWORD_STATE);
	}

	private Serializable internalGetAttribute(Object key) {
		synchronized (attributes) {
			return attributes.get(key);
		}
	}

	/**
	 * A null value removes the key, so the map never holds null values and a get returning null
	 * always means absent.
	 */
	private void internalSetAttribute(Serializable key, Serializable value) {
		synchronized (attributes) {
			if (value == null) {
				attributes.remove(key);
			}
			else {
				attributes.put(key, value);
			}
		}
	}

	/**
	 * Removes only by exact name, case kept.
	 */
	public void removeGroup(String theGroup) {
		checkIfImmutable();
		ValidationHelper.checkForNull("Group", theGroup);
		internalSetAttribute(new Key(GROUP_TYPE, theGroup), null);
	}

	/**
	 * Matches the server name exactly, case kept, unlike getIdentity, which ignores case.
	 */
	public void removeIdentity(String server) {
		checkIfImmutable();
		ValidationHelper.checkForNull("Server name", server);
		internalSetAttribute(new Key(IDENTITY_TYPE, server), null);
	}

	public void removeAttribute(Serializable key) {
		checkIfImmutable();
		ValidationHelper.checkForNull("Key name", key);
		internalSetAttribute(key, null);
	}

	public void setAttribute(Serializable key, Serializable value) {
		checkIfImmutable();
		ValidationHelper.checkForNull("Key name", key);
		if (value == null) {
			removeAttribute(key);
		}
		else {
			internalSetAttribute(key, value);
		}
	}

	/***
	* Set the date and time of the last time the UserIdentity logged on.
	*
	* @param theDateTime the date/time value of the last login
	*/
	public void setLastLogin(long theDateTime)
	{
		checkIfImmutable();
		internalSetAttribute(LAST_LOGIN_DATE, new Long(theDateTime));
	}

	/***
	* Set the date and time when the user identity was last saved.
	*
	* @param timestamp the date/time value when the identity was saved
	*/
	public void setWhenSaved(long timestamp)
	{
		checkIfImmutable();
		internalSetAttribute(WHEN_SAVED_DATE, new Long(timestamp));
	}

	public void setCurrentLogin(long theDateTime) {
		checkIfImmutable();
		internalSetAttribute(CURRENT_LOGIN_DATE, new Long(theDateTime));
	}

	public void setFlags(int theFlags) {
		checkIfImmutable();
		internalSetAttribute(FLAGS, new Long(theFlags));
	}

	/**
	 * Null is stored as "", so getEncryptedPassword never returns null after this call. Any new
	 * password resets the state to UNKNOWN.
	 */
	public void setEncryptedPassword(String thePassword) {
		checkIfImmutable();

		if (thePassword == null) {
			thePassword = ""; //$NON-NLS-1$
		}

		// Passes only if the value is within MAX_PASSWORD_LENGTH; the check runs before anything
		// is stored, so a rejected value changes nothing.
		ValidationHelper.validateLength("Encrypted password", MAX_PASSWORD_LENGTH, thePassword);

		this.encryptedPassword = thePassword;
		setPasswordState(0);
	}

	public void setName(String userName) {
		checkIfImmutable();
		ValidationHelper.validateLength("Name", MAX_USERNAME_LENGTH, userName);

		super.setName(userName);
	}

	/***
	* Sets the parent UserIdentity.
	*
	* @param theParent A UserIdentity whose sub-identity this would be
	*/
	public void setParentIdentity(UserIdentity theParent) {
		checkIfImmutable();
		internalSetAttribute(PARENT_USER_IDENTITY, theParent);
	}

	/**
	 * This doesn't actually do anything; the parent OID
	 * is taken from the parent identity.
	 * @param oid the ignored parent OID
	 * @see #getParentOID()
	 */
	public void setParentOID(int oid) {
		checkIfImmutable();
	}

	public  void setPasswordState(int passwordState) {
		checkIfImmutable();

		// Only UNKNOWN (0), PASSWORD_VALID (1) and PASSWORD_INVALID (-1) are accepted; anything
		// else throws and leaves the state unchanged.
		switch (passwordState) {
			case PASSWORD_VALID:
			case PASSWORD_INVALID:
			case UNKNOWN:
				internalSetAttribute(PASSWORD_STATE, new Long(passwordState));
				break;

			default:
				throw new IllegalArgumentException("The value passed in is not valid");
		}
	}

	public void setSystem(String serverName) {
		checkIfImmutable();
		ValidationHelper.validateLength("System", MAX_SYSTEM_LENGTH, serverName);

		super.setSystem(serverName);
	}

	/**
	 * Adds the encrypted password to the proxy's equality; groups, sub-identities and attributes
	 * are not compared.
	 */
	public boolean equals(Object o) {
		if (o != null && getClass().equals(o.getClass())) {
			UserIdentity compare = (UserIdentity)o;
			if (super.equals(o)) {
				if (Equal.isEqual(encryptedPassword, compare.encryptedPassword)) {
					return true;
				}
			}
		}

		return false;
	}
	
	private void checkIfImmutable() {
		if (immutable) {
			throw new IllegalStateException("This User Identity instance is immutable.");
		}
	}

	/**
	 * Inner (non-static) class, so serializing a Key also carries its enclosing UserIdentity.
	 */
	class Key implements Serializable {
		private static final long serialVersionUID = -8353132249041853046L;
		private String name;
		private int objectType;

		Key(int objectType, String name) {
			this.objectType = objectType;
			this.name = name;
		}

		public int hashCode() {
			// Example: name "A" (hash 65) with objectType 2 gives 67. Hashing needs a non-null
			// name; addGroup and addIdentity check for null before building a Key.
			return this.name.hashCode() + objectType;
		}

		public boolean equals(Object other) {
			if (other != null && other.getClass().equals(getClass())) {
				Key compare = (Key)other;
				if (Equal.isEqual(name, compare.name)) {
					if (objectType == compare.objectType) {
						return true;
					}
				}
			}

			return false;
		}

	}

}

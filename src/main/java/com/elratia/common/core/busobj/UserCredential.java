/*
 * Holds a login name and password with an optional UI name, UI version and group, on top of
 * CommonVersionedObject. The two- and three-argument constructors store the given name and
 * password array as passed and route the group through setAspGroup, so their group is never null.
 * The no-argument constructor leaves every field, the group included, null.
 */
package com.elratia.common.core.busobj;

import com.elratia.common.core.util.RelMod;

public class UserCredential extends CommonVersionedObject {

	private String username;
	private char[] password;
	private String uiName;
	private RelMod uiVersion;
	private String aspGroup;
	
	private static final long serialVersionUID = 8467981534729446363L;

	public UserCredential() {
		super();
	}
	
	
	public UserCredential(String user, char[] pass) {
		this(user, pass, (String)null);
	}
	
	public UserCredential(String user, char[] pass, String aspGroup) {
		super();

		this.username = user;
		// The caller's array itself is kept, and getPassword returns that same array, so a change
		// made through either reference shows in the other.
		this.password = pass;
		setAspGroup(aspGroup);
	}

	public char[] getPassword() {
		return password;
	}

	public String getUserName() {
		return this.username;
	}

	public String getUIName() {
		return uiName;
	}

	public void setUIName(String uiName) {
		this.uiName = uiName;
	}

	public RelMod getUIVersion() {
		return uiVersion;
	}

	public void setUIVersion(RelMod uiVersion) {
		this.uiVersion = uiVersion;
	}
	
	public String getAspGroup() {
		return aspGroup;
	}
	
	// Null or blank groups are stored as an empty string.
	public void setAspGroup(final String aspGroup) {
		// trim() makes whitespace-only input such as "  " count as blank, so it too is stored as
		// "".
		if (aspGroup == null || aspGroup.trim().length() < 1) {
			this.aspGroup = "";
		} else {
			this.aspGroup = aspGroup;
		}
	}
}

/*
 * Holds a username and password supplied together at construction, plus a UI name and a RelMod
 * version that can be set later. The password char array is stored and returned as the same
 * reference, without copying, and neither username nor password has a setter.
 */
package com.elratia.common.core.busobj;

import com.elratia.common.core.util.RelMod;

public class UserCredential extends CommonVersionedObject {
	
	private String username;
	private char[] password;
	private String uiName;
	private RelMod uiVersion;
	
	private static final long serialVersionUID = 8467981534729446363L;
	
	public UserCredential() {
		super();
	}
	
	public UserCredential(String username, char[] password) {
		super();
		this.username = username;
		this.password = password;
	}

	public char[] getPassword() {
		return password;
	}
	
	public String getUserName() {
		return username;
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
	
}

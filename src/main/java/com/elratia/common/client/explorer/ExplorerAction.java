/*
 * Swing action that also carries security settings: an optional array of security objects, a
 * locked flag and a required-authority code. The action counts as secured whenever that array is
 * non-null.
 */
package com.elratia.common.client.explorer;

import com.elratia.common.client.components.HSAction;
import com.elratia.common.core.util.ResourceBundleHandler;

import org.apache.log4j.Logger;

public class ExplorerAction extends HSAction implements SecureableExplorerItem {
	private static Logger logger = Logger.getLogger(ExplorerAction.class);
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ExplorerAction.class);
	
	// May be null
	private Object[] securityObjects = null;
	private boolean locked = false;
	
	/**
	 * -99 matches neither -97 nor -95, so both authority checks stay false until
	 * setRequiredAuthority is called.
	 */
	private int requiredAut = -99;
	
	public Object getSecurityObject() {
		// Returns the first object when there is one. A null array gives null, but an empty array
		// is returned itself, not an element.
		if(securityObjects != null && securityObjects.length > 0) {
			if(securityObjects.length > 1)
				logger.warn("Multiple secured objects are getting ignored.");
			
			return securityObjects[0];
		}
		else
			return securityObjects;
	}
	
	public Object[] getSecurityObjects() {
		return securityObjects;
	}

	public void setSecurityObject(Object securityObject) {
		
		// Null clears the security array, which makes isSecured false. An empty array passed to
		// setSecurityObjects still counts as secured.
		if(securityObject == null)
			setSecurityObjects(null);
		else
			setSecurityObjects(new Object[] {securityObject});
	}
	
	public void setSecurityObjects(Object[] securityObjects) {
		this.securityObjects = securityObjects;
	}
	
	public boolean isSecured() {
		return (securityObjects != null);
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public String getUnauthorizedMessage() {
		return rbh.getText("not_authorized");
	}
	
	public void setRequiredAuthority(int requiredAut) {
		this.requiredAut = requiredAut;
	}
	
	/**
	 * True only when the required authority was set to -97; -95 selects add authority instead.
	 */
	public boolean requiresChangeAuthority() {
		return requiredAut == -97;
	}

	public boolean requiresAddAuthority() {
		return requiredAut == -95;
	}
}

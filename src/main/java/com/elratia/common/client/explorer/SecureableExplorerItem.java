/*
 * Declares how an explorer item reports its lock state, holds one or several security objects,
 * supplies a message for refused access, and says whether it needs change or add authority.
 */
package com.elratia.common.client.explorer;

public interface SecureableExplorerItem
{

	public static final int SECURITY_LEVEL_USE = -99;
	public static final int SECURITY_LEVEL_CHANGE = -97;
	public static final int SECURITY_LEVEL_ADD = -95;

	public boolean isLocked();

	public boolean isSecured();

	public Object getSecurityObject();

	public Object[] getSecurityObjects();

	public void setLocked(boolean locked);

	public void setSecurityObject(Object so);

	public void setSecurityObjects(Object[] soArray);

	public String getUnauthorizedMessage();

	public boolean requiresChangeAuthority();

	public boolean requiresAddAuthority();

}

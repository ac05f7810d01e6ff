package com.elratia.common.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * Host login checks: the server name, credential validation and login availability.
 */
public interface ILoginHandlerAM extends IAbstractManager
{

	/**
	 * Registry name for this manager.
	 */
	static public final String NAME = "COMMON.ILoginHandlerAM";

	/**
	 * Get the server name of the host system.
	 * 
	 * @return The name of the host system, or <code>null</code> if this information unable to be retrieved
	 */
	public String getServerName();

	/**
	 * Validate the given user ID and password on the host system. A <i>valid</i> user name is defined as a profile that is enabled and has
	 * available server resources configured in the security repository.
	 * 
	 * @param userId
	 *            The user ID to validate
	 * @param password
	 *            The user's password
	 * @return The name of the default job description, or <code>null</code> if not applicable on the host system
	 * @throws ResourceUnavailableException
	 *             Thrown when:
	 *             <ul>
	 *             <li>The user ID is not a valid profile on the system.</li>
	 *             <li>The user ID is not enabled.</li>
	 *             <li>The user ID has no server resources configured in the host security repository.</li>
	 *             <li>The password is incorrect.</li>
	 *             </ul>
	 */
	public String validateUser(String userId, String password) throws ResourceUnavailableException;

	/**
	 * Validate the given user ID and password on the host system. A <i>valid</i> user name is defined as a profile that is enabled and has
	 * available server resources configured in the security repository.
	 * 
	 * @param userId
	 *            The user ID to validate
	 * @param password
	 *            The user's password
	 * @return The name of the default job description, or <code>null</code> if not applicable on the host system
	 * @throws ResourceUnavailableException
	 *             Thrown when:
	 *             <ul>
	 *             <li>The user ID is not a valid profile on the system.</li>
	 *             <li>The user ID is not enabled.</li>
	 *             <li>The user ID has no server resources configured in the host security repository.</li>
	 *             <li>The password is incorrect.</li>
	 *             </ul>
	 */
	public String validateUser(String userId, char[] password) throws ResourceUnavailableException;
	
	/**
	 * Check if the server is available for logins
	 * @return true if it is available, false if not
	 */
	public boolean isSystemAvailable();
}

package com.elratia.common.core.dm;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;

/**
 * Stores user identities in the database.
 */
public interface UserIdentityDM extends IAbstractManager
{

	/**
	 * The full NAME is built from this short name.
	 */
	static public final String SHORT_NAME = "UserIdentityDM";

	static public final String NAME = "COMMON." + SHORT_NAME;

	/**
	 * Save the identity to the database.
	 * 
	 * @param identity
	 *            the identity that needs to be saved.
	 * @throws DataException
	 */
	public void save(UserIdentity identity) throws ResourceUnavailableException, DataException;

	/**
	 * Delete the identity from the database.
	 * 
	 * @param identity
	 *            the identity that should be deleted.
	 * @throws DataException
	 */
	public void delete(UserIdentity identity) throws ResourceUnavailableException, DataException;

	/**
	 * Retrieve the identity with the given name from the database.
	 * 
	 * @param identityName
	 *            name of the identity to be retrieved.
	 * @return the identity, null if the identity cannot be found.
	 * @throws DataException
	 */
	public UserIdentity getIdentity(String identityName) throws ResourceUnavailableException, DataException;
}

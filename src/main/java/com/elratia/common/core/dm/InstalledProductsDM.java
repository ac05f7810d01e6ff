package com.elratia.common.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.InstalledProduct;

/**
 * Retrieves the list of all installed products
 */
public interface InstalledProductsDM extends IAbstractManager
{
	/**
	 * This constant is called MANAGER_NAME, not NAME as in most managers in this package.
	 */
	static public final String MANAGER_NAME = "COMMON.InstalledProductsDM";

	/**
	 * Retrieves the list of all installed products
	 * 
	 * @return InstalledProduct[]
	 * @throws ResourceUnavailableException
	 *             - If a backend resource tied to this operation became unavailable during the course of the operation
	 */
	public InstalledProduct[] getInstalledProducts() throws ResourceUnavailableException;
}

/*
 * Declares the manager that AS400MRHelper.getLicensedProductDM finds by MANAGER_NAME; it takes no
 * arguments and returns licensed products as an array.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.as400.busobj.LicensedProduct;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

public interface LicensedProductDM extends IAbstractManager {

	public static final String MANAGER_NAME = "COMMON.LicensedProductDM";

	public LicensedProduct[] getLicensedProducts() throws ResourceUnavailableException;

}

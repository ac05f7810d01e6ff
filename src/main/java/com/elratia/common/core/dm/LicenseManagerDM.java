package com.elratia.common.core.dm;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.license.LicenseKey;

/**
 * LicenseManagerDM
 * 
 * Manager to deal with products and licenses. This manager functions as a simple datastore to save the licenses.  Validation of products have to be
 * in a product specific manager.
 * 
 */
public interface LicenseManagerDM extends IAbstractManager
{
	/**
	 * Registry name. CommonMRHelper.getLicenseManagerDM looks this manager up by this prefix.
	 */
	public static final String NAME = "COMMON.LicenseManagerDM";
	
	/**
	 * Adds a licence to the store.  <p> Note that only a single license for a particular product and identifier will be retained.  Adding a
	 * new license that matches an existing license will remove the old one.
	 * 
	 * @param license
	 *            The license object to be added.
	 * @throws ResourceUnavailableException
	 *             - If a backend resource tied to this operation became unavailable during the course of the operation
	 */
	public void addLicense(LicenseKey license) throws ResourceUnavailableException;

	/**
	 * Delete all current licenses.
	 */
	public void clear() throws ResourceUnavailableException;

	/**
	 * Get the license for the Application
	 * 
	 * @param productCode
	 *            The product code whose license you want to retrieve
	 * @param identifier
	 *            The identifier (serial #) associated with this product.
	 * @return The license that is installed on this system or null if no license.
	 * @throws ResourceUnavailableException
	 *             - If a backend resource tied to this operation became unavailable during the course of the operation
	 */
	public LicenseKey getLicenseForCode(String productCode, String identifier) throws ResourceUnavailableException;
	
	/**
	 * Get the license for the Application
	 * 
	 * @param productCode The product code whose license you want to retrieve
	 * @param identifier The identifier (serial #) associated with this product.
	 * @return The license that is installed on this system or null if no license.
	 * @throws ResourceUnavailableException
	 *             - If a backend resource tied to this operation became unavailable during the course of the operation
	 */
	public LicenseKey getLicenseForIdentifier(String productCode, String identifier) throws ResourceUnavailableException;
	
	/**
	 * Returns every license stored for one product code.
	 */
	public LicenseKey[] getLicensesForCode(String productCode) throws ResourceUnavailableException; 
	
	/**
	 * Returns every license stored for one identifier, across products.
	 */
	public LicenseKey[] getLicensesForIdentifier(String identifier) throws ResourceUnavailableException; 
	
	/**
	 * Remove a license from the manager. 
	 * @param product - Product code for the license
	 */
	public void removeLicense(String product, String identifier) throws ResourceUnavailableException;
	
	/**
	 * Remove all licenses that are for a specific product.
	 */
	public void removeLicenses(String product) throws ResourceUnavailableException;
}

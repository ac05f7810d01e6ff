package com.elratia.common.core.dm;

import com.elratia.common.core.access.IAbstractManager;

/**
 * Retrieves data about the products installed on the system
 * 
 */
public interface ProductSupportDM extends IAbstractManager
{
	/**
	 * Registry name, held in MANAGER_NAME.
	 */
	public static final String MANAGER_NAME = "COMMON.ProductSupportDM";

	/**
	 * Retrieve the CWS string representing the combination of product and level.
	 * 
	 * @return String
	 */
	public String getAppString(int productId);

	public String getRelModName(int productId);

	public boolean isInstalled(int productId);

	public String getRelMod(int productId);
	
	public String getDescription(int productId);
}

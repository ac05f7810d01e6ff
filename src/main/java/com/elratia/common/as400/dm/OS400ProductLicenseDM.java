/*
 * Declares the manager that AS400MRHelper.getOS400ProductLicenseDM finds by MANAGER_NAME, together
 * with a set of product abbreviation strings. It reads a license by product code, optionally for a
 * user name. It reads a validated form that also takes a long validation key. It saves or verifies
 * a license, again optionally with an explicit product code.
 */
package com.elratia.common.as400.dm;

import com.elratia.common.as400.busobj.OS400ProductLicense;
import com.elratia.common.as400.busobj.OS400ProductLicense_Validated;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.InstalledProduct;

public interface OS400ProductLicenseDM extends IAbstractManager {

	public static final String MANAGER_NAME = "COMMON.OS400ProductLicenseDM";

	/**
	 * Most abbreviations come from InstalledProduct.getApplCode with a fixed index, so they are
	 * not compile-time constants. They are computed when the interface is initialized and cannot
	 * be used as switch case labels.
	 */
	public static final String PRODUCT_ABBREV_ALERT = InstalledProduct.getApplCode(2);

	public static final String PRODUCT_ABBREV_CONSOLE = InstalledProduct.getApplCode(3);

	public static final String PRODUCT_ABBREV_CLIENT = InstalledProduct.getApplCode(28);

	public static final String PRODUCT_ABBREV_CPA = InstalledProduct.getApplCode(4);

	public static final String PRODUCT_ABBREV_EZVIEW = InstalledProduct.getApplCode(5);

	/**
	 * Three abbreviations are plain string literals that do not depend on InstalledProduct: this
	 * one, PRODUCT_ABBREV_NET_NODE and PRODUCT_ABBREV_SYSLIB.
	 */
	public static final String PRODUCT_ABBREV_NET_HOST = "RBN";

	public static final String PRODUCT_ABBREV_NET_NODE = "NOD";

	public static final String PRODUCT_ABBREV_REPLAY = InstalledProduct.getApplCode(19);

	public static final String PRODUCT_ABBREV_REPORTS = InstalledProduct.getApplCode(20);

	public static final String PRODUCT_ABBREV_SAVE = InstalledProduct.getApplCode(23);

	public static final String PRODUCT_ABBREV_SCHEDULE = InstalledProduct.getApplCode(1);

	public static final String PRODUCT_ABBREV_SCHEDULE_JDE = InstalledProduct.getApplCode(33);

	public static final String PRODUCT_ABBREV_SPACE = InstalledProduct.getApplCode(25);

	public static final String PRODUCT_ABBREV_SYSLIB = "SYS";

	public static final String PRODUCT_ABBREV_TRAPPER = InstalledProduct.getApplCode(31);

	public static final String PRODUCT_ABBREV_TRANSFORM = InstalledProduct.getApplCode(32);

	public static final String PRODUCT_ABBREV_UPS = InstalledProduct.getApplCode(27);

	public OS400ProductLicense getProductLicense(String productCode) throws ResourceUnavailableException;

	public OS400ProductLicense getProductLicense(String productCode, String userName) throws ResourceUnavailableException;

	/**
	 * Adds a long validation key to the lookup and returns OS400ProductLicense_Validated instead
	 * of OS400ProductLicense.
	 */
	public OS400ProductLicense_Validated getProductLicense_Validated(String productCode, long validationKey) throws ResourceUnavailableException;

	public OS400ProductLicense_Validated getProductLicense_Validated(String productCode, String userName, long validationKey) throws ResourceUnavailableException;

	/**
	 * Returns a license rather than void; use the returned object, which need not be the one
	 * passed in.
	 */
	public OS400ProductLicense saveProductLicense(OS400ProductLicense license, String userName) throws ResourceUnavailableException;

	public OS400ProductLicense saveProductLicense(OS400ProductLicense license, String userName, String productCode) throws ResourceUnavailableException;

	public OS400ProductLicense verifyProductLicense(OS400ProductLicense license, String userName) throws ResourceUnavailableException;

	public OS400ProductLicense verifyProductLicense(OS400ProductLicense license, String userName, String productCode) throws ResourceUnavailableException;

}

/*
 * Declares lookups of host information: identifiers for the local product and system, proxies
 * resolved from those identifiers, date formats, release levels, product and system lists,
 * distribution lists, network addresses and permission checks. It also declares checks of user
 * profiles and passwords against a node. Lookups report resource failures with
 * ResourceUnavailableException, and most report bad data with DataException. Two of the
 * verifyUserProfile overloads and authenticateUserIdentity also declare SecurityException.
 */
package com.elratia.common.core.network;

import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.util.RelMod;

public interface INetworkHostInfoManager extends IAbstractManager {

	public final static String NAME = "COMMON.NetworkHostInfoManager";

	/**
	 * A fixed negative permission code meant to be passed to isPermissionGranted(int).
	 */
	public static final int PERMISSION_CONSOLIDATED_REPORTS = -204;

	public ProductIID getProductIID() throws ResourceUnavailableException;

	public SystemIID getSystemIID() throws ResourceUnavailableException;

	/**
	 * Overloaded with get(SystemIID) below, and the argument's static type picks which one runs; a
	 * bare null argument is ambiguous and needs a cast.
	 */
	public ProductProxy get(ProductIID productIID) throws ResourceUnavailableException,
			DataException;

	public SystemProxy get(SystemIID systemIID) throws ResourceUnavailableException, DataException;

	public String getDateFormatForSystem(String systemName)
			throws ResourceUnavailableException, DataException;

	public RelMod getNodeRelMod(String nodeName) throws ResourceUnavailableException,
			DataException;

	public SystemProxy[] listSystems() throws ResourceUnavailableException,
			DataException;

	/**
	 * The three listProducts overloads filter by system, by library name, or by both. As with get,
	 * a bare null argument to the one-argument form does not compile without a cast.
	 */
	public ProductProxy[] listProducts(SystemIID systemIID) throws ResourceUnavailableException,
			DataException;

	public ProductProxy[] listProducts(String libraryName) throws ResourceUnavailableException,
			DataException;

	public ProductProxy[] listProducts(SystemIID systemIID, String libraryName)
			throws ResourceUnavailableException, DataException;

	public String[] listDistributionLists() throws ResourceUnavailableException,
			DataException;

	public ProductProxy[] listNodes(String listName) throws ResourceUnavailableException,
			DataException;

	public boolean isProductInstalledOnHost(String productName)
			throws ResourceUnavailableException, DataException;

	public ProductProxy getHost(ProductProxy systemProduct)
			throws ResourceUnavailableException, DataException;

	/**
	 * Validates the given user profile and password against the given credentials. Returns the UserIdentity,
	 * possibly reauthenticated.
	 */
	public UserIdentity verifyUserProfile(UserIdentity identity, SystemIID node, String userProfileName, char[] password)
			throws ResourceUnavailableException, SecurityException;

	/**
	 * Validates the given user profile and password by obtaining credentials from the QSECOFR user profile on the
	 * provided node. Returns the UserIdentity, possibly reauthenticated.
	 */
	public UserIdentity verifyUserProfile(String qsecofrPassword, SystemIID node, String userProfileName,
			char[] password) throws ResourceUnavailableException, SecurityException;

	/**
	 * Unlike the two overloads above, this one declares no SecurityException, and it takes an
	 * extra flag named assumeQSECOFRIsValid.
	 */
	public UserIdentity verifyUserProfile(UserIdentity qsecofrId, SystemIID node, String userProfileName,
			char[] password, boolean assumeQSECOFRIsValid) throws ResourceUnavailableException;

	/**
	 * Also declares NoDataException besides the resource and security failures; the boolean asks
	 * for reauthentication even when the identity is still valid.
	 */
	public void authenticateUserIdentity(UserIdentity identity, SystemIID node, boolean reauthenticateEvenIfValid)
			throws NoDataException, ResourceUnavailableException, SecurityException;

	public String[] getAddresses() throws ResourceUnavailableException;

	public String[] getAddressesForHostname(String hostname) throws ResourceUnavailableException;

	public boolean isPermissionGranted(int permission) throws ResourceUnavailableException;
}

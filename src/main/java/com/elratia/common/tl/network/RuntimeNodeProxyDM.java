package com.elratia.common.tl.network;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.DataSetProducer;

/**
 * A Data Manager for the RuntimeNodeProxy objects.
 */
public interface RuntimeNodeProxyDM extends IAbstractManager, DataSetProducer
{
	/**
	 * The UDO name that can be used as an argument to Project to get access to the
	 * implementation of this Data Manager.
	 */
	public static final String NAME = "NETWORK.RuntimeNodeProxyDM";
	
	/**
	 * Returns an array of all the RuntimeNodeProxy objects.
	 */
	public RuntimeNodeProxy[] getList() throws ResourceUnavailableException;

	/**
	 * Returns an array of all the RuntimeNodeProxy objects.
	 */
	public RuntimeNodeProxy[] getList(boolean remoteCall) throws ResourceUnavailableException;
	
	/**
	 * Returns an array of all the RuntimeNodeProxy objects.
	 */
	public RuntimeNodeProxy[] getList(String appID) throws ResourceUnavailableException;

	/**
	 * Returns an array of all the RuntimeNodeProxy objects.
	 */
	public RuntimeNodeProxy[] getList(boolean remoteCall, String appID) throws ResourceUnavailableException;
}

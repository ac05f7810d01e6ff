package com.elratia.common.core.network;

import com.elratia.common.core.access.IAbstractManager;
import com.elratia.common.core.access.ResourceUnavailableException;

/**
 * Data manager that queues DataReplicationRequests for a host node to process.
 */
public interface HostDataReplicationRequestDM extends IAbstractManager {

	/**
	 * The manager is registered and looked up by MANAGER_NAME, which is the SHORT_NAME with a
	 * "NETWORK." prefix.
	 */
	public static final String SHORT_NAME = "HostDataReplicationRequestManager";
	/**
	 * Evaluates to "NETWORK.HostDataReplicationRequestManager".
	 */
	public static final String MANAGER_NAME = "NETWORK." + SHORT_NAME;

	/**
	 * Inserts a DataReplicationRequest into the DataReplicationRequest table.
	 * Will be processed by this host using current library.
	 * 
	 * @see DataReplicationRequest
	 * 
	 * @param request
	 *            request that is to be processed
	 * 
	 * @throws ResourceUnavailableException
	 *             if resource problem
	 */
	public void replicateData(DataReplicationRequest request)
			throws ResourceUnavailableException;

	/**
	 * Inserts a DataReplicationRequest into the DataReplicationRequest table.
	 * Will be processed by the Host node on the specified NETWORK Node.
	 * <p>
	 * This method overrides the library name of the request with the same
	 * library name as NETWORK Node. This allows the Host node on the NETWORK
	 * Node to handle the request since both NETWORK and its host are using the
	 * same library.
	 * 
	 * @see DataReplicationRequest
	 * 
	 * @param request
	 *            request that is to be processed
	 * @param nodeName
	 *            name of the NETWORK Node to which the request will be routed
	 * 
	 * @throws ResourceUnavailableException
	 *             if there was a resource problem
	 */
	public void replicateData(DataReplicationRequest request, String nodeName)
			throws ResourceUnavailableException;

	/**
	 * Inserts an array of DataReplicationRequests into the
	 * DataReplicationRequest Table. All of the requests will be processed by
	 * the Host Node on the specified NETWORK Node.
	 * <p>
	 * This method overrides the library name of the requests with the same
	 * library name as the NETWORK Node. This allows the Host Node on the
	 * specified NETWORK Node to process the requests.
	 * 
	 * @see DataReplicationRequest
	 * 
	 * @param replicationRequests
	 *            array of requests that is to be processed
	 * @param nodeName
	 *            name of NETWORK Node to which the requests will be routed
	 * 
	 * @throws ResourceUnavailableException
	 *             if there is a resource problem
	 */
	public void replicateData(DataReplicationRequest[] replicationRequests,
			String nodeName) throws ResourceUnavailableException;
}

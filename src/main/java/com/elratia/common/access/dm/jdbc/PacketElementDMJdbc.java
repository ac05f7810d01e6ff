/*
 * Stores and reads packet elements and their PacketElementProxy form through the inherited get,
 * search, save and delete. Each single lookup passes a blank template carrying only the
 * identifier. Each list method searches either with no condition or with a getPacketOID condition.
 * List methods throw NoDataException when the result is null or has no entries, so a caller never
 * receives an empty list. getDataSet builds an in-memory ArrayDataSet from the full getList
 * result.
 */
package com.elratia.common.access.dm.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.network.ObjectID;
import com.elratia.common.core.network.PacketElement;
import com.elratia.common.core.network.PacketElementDM;
import com.elratia.common.core.network.PacketElementProxy;

import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * JDBC implementation of the PacketElementDM interface.
 */
public class PacketElementDMJdbc extends AbstractHelpingDatabaseManager implements PacketElementDM {

	private static Logger logger = Logger.getLogger(PacketElementDMJdbc.class);

	public PacketElementDMJdbc(String databaseURL, String library, SQLManagerHelper helper) {
		super(databaseURL, library, helper);
		setName("NETWORK.PacketElementDM");
	}

	/**
	 * @see com.elratia.common.core.network.PacketElementDM#get(ObjectID)
	 */
	@Override
	public PacketElement get(ObjectID packetElementOID) throws ResourceUnavailableException, DataException {

		// A blank element carrying only the identifier is the query template for the base get.
		PacketElement pd = new PacketElement();
		pd.setIdentifier(packetElementOID);

		return (PacketElement) super.get(pd);
	}

	/**
	 * @see com.elratia.common.core.network.PacketElementDM#getList()
	 */
	@Override
	public PacketElement[] getList() throws ResourceUnavailableException, DataException {

		PacketElement packetElement = new PacketElement();
		Properties props = new Properties();
		// Empty Properties means no condition, so every packet element is returned.
		PacketElement[] packetElementList = (PacketElement[]) super.search(packetElement, props);

		// An empty array is reported the same as null, so callers get either at least one element
		// or a NoDataException.
		if (packetElementList == null || packetElementList.length == 0) {
			throw new NoDataException("Packet Element was not found.");
		}

		return packetElementList;
	}

	/**
	 * @see com.elratia.common.core.network.PacketElementDM#getListByPacket(ObjectID)
	 */
	@Override
	public PacketElement[] getListByPacket(ObjectID packetOID) throws ResourceUnavailableException, DataException {

		PacketElement packetElement = new PacketElement();
		Properties props = new Properties();
		// The condition is keyed by the getter name "getPacketOID" with the numeric OID as text;
		// packetOID must be non-null.
		props.setProperty("getPacketOID", String.valueOf(packetOID.getObjectID()));
		PacketElement[] packetElementList = (PacketElement[]) super.search(packetElement, props);

		if (packetElementList == null || packetElementList.length == 0) {
			// The message carries the numeric packet id, for example "Packet Element was not found
			// for packet ID 7."
			throw new NoDataException("Packet Element was not found for packet ID " + packetOID.getObjectID() + ".");
		}

		return packetElementList;
	}

	/**
	 * @see com.elratia.common.core.network.PacketElementDM#getProxy(ObjectID)
	 */
	@Override
	public PacketElementProxy getProxy(ObjectID packetElementOID) throws ResourceUnavailableException, DataException {

		// Same lookup as get, but the proxy template makes the base class return a
		// PacketElementProxy; the cast throws ClassCastException if it returns anything else.
		PacketElementProxy proxy = new PacketElementProxy();
		proxy.setIdentifier(packetElementOID);

		return (PacketElementProxy) super.get(proxy);
	}

	/**
	 * @see com.elratia.common.core.network.PacketElementDM#getProxyList()
	 */
	@Override
	public PacketElementProxy[] getProxyList() throws ResourceUnavailableException, DataException {

		PacketElementProxy proxy = new PacketElementProxy();
		Properties props = new Properties();
		// Empty Properties returns every element as a proxy.
		PacketElementProxy[] proxyList = (PacketElementProxy[]) super.search(proxy, props);

		// Null and empty results both raise NoDataException, as in getList.
		if (proxyList == null || proxyList.length == 0) {
			throw new NoDataException("Packet Element was not found.");
		}

		return proxyList;
	}

	/**
	 * @see com.elratia.common.core.network.PacketElementDM#getProxyListByPacket(ObjectID)
	 */
	@Override
	public PacketElementProxy[] getProxyListByPacket(ObjectID packetOID) throws ResourceUnavailableException, DataException {

		PacketElementProxy proxy = new PacketElementProxy();
		Properties props = new Properties();
		// Same getPacketOID condition as getListByPacket, but with proxy rows returned.
		props.setProperty("getPacketOID", String.valueOf(packetOID.getObjectID()));
		PacketElementProxy[] proxyList = (PacketElementProxy[]) super.search(proxy, props);

		if (proxyList == null || proxyList.length == 0) {
			// The message carries the numeric packet id, as in getListByPacket.
			throw new NoDataException("Packet Element was not found for packet ID " + packetOID.getObjectID() + ".");
		}

		return proxyList;
	}

	public void delete(PacketElement packetElement) throws ResourceUnavailableException, DataException {
		super.delete(packetElement);
	}

	public PacketElement save(PacketElement packetElement) throws ResourceUnavailableException, DataException {

		return (PacketElement) super.save(packetElement);
	}

	/**
	 * @see com.elratia.common.core.access.DataManager#getDataSet(UserIdentity, DataFilter, SortField)
	 */
	@Override
	public DataSet getDataSet(UserIdentity userID, DataFilter filter, SortField sort) throws DataSetException, ResourceUnavailableException {

		try {
			// The data set is built from every element returned by getList; userID, filter and
			// sort are not consulted here.
			PacketElement[] list = getList();

			if (list != null && list.length > 0) {
				// The array from getList becomes the contents of an in-memory data set.
				ArrayDataSet arrayDataSet = new ArrayDataSet(list);
				return arrayDataSet;
			}
		}
		catch (Exception ex) {
			// The NoDataException that getList throws when there are no elements is caught here
			// too, so an empty table surfaces as DataSetException.
			throw new DataSetException("Error retrieving Packet Element data set.", ex);
		}

		return null;
	}
}

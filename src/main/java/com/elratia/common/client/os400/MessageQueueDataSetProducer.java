package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400Message;
import com.elratia.common.as400.dm.AS400MRHelper;
import com.elratia.common.client.util.CurrentUser;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.ArrayDataSet;
import com.elratia.common.core.access.dataset.DataSetProducer;
import com.elratia.common.core.busobj.BasicIdentifier;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;

/**
 * Supplies message queue rows to the table: a DataSet stored in ds is handed out once, and any
 * later request goes back to the server.
 */
class MessageQueueDataSetProducer implements DataSetProducer
{

	private String messageQueue;
	private String messageQueueLibrary;
	private BasicIdentifier routingID;
	/**
	 * The owning dialog assigns this field after its own fetch so that the table's next reload
	 * uses that result instead of fetching again.
	 */
	DataSet ds;

	MessageQueueDataSetProducer(String msgQueue, String msgQueueLibrary, BasicIdentifier rID)
	{
		routingID = rID;
		messageQueue = msgQueue;
		messageQueueLibrary = msgQueueLibrary;
	}

	DataSet buildDataSet() throws DataSetException, ResourceUnavailableException
	{
		// The query always runs as the current client user, whatever identity the caller passes to
		// getDataSet.
		return AS400MRHelper.getOS400MessageDM(routingID).getFromMessageQueue(CurrentUser.getInstance().getIdentity(), messageQueue,
				messageQueueLibrary);
	}

	/**
	 * The user identity, filter and sort arguments are ignored; the same queue is read either way.
	 */
	public DataSet getDataSet(UserIdentity ui, DataFilter df, SortField sm) throws DataSetException, ResourceUnavailableException
	{
		// Only a missing prefetched set counts as nothing cached; an empty prefetched set is
		// handed out like any other.
		if (ds == null)
		{
			// There is no data remaining in the DataSet so we
			// need to refetch...
			return buildDataSet();
		}
		try
		{
			// Turn the existing DataSet into an array, then read that
			// back and make a new DataSet. An empty set has nothing to copy.
			if (ds.size() > 0)
			{
				OS400Message[] ref = (OS400Message[]) ArrayDataSet.toArray(ds, true);
				ds = new ArrayDataSet(ref);
			}
		}
		catch (BadDataException bde)
		{
			// A copy failure is reported as a resource problem, so callers only need to handle the
			// exceptions this method declares.
			throw new ResourceUnavailableException(bde.getMessage());
		}
		// hand out the prefetched data once, then clear it
		DataSet rds = ds;
		// Clearing the field means a refresh never hands out stale data a second time.
		ds = null;
		return rds;
	}
}

package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This specialized DSP notifies its listeners whenever the wrapped producer
 * delivers a new data set, or fails to. Each event carries the data set, the
 * requested sort field, a result code and, on failure, the exception and the
 * name of the data set.
 *
 * Listeners are called on the thread that requested the data set.
 */
public class NotifyingDataSetProducer<T> implements DataSetProducer<T> {
	private Vector<NotifyingDSPListener> listenerList = null;
	/**
	 * Each listener placed here skips exactly one event, then is taken off this list.
	 */
	private Vector<NotifyingDSPListener> ignoreList = null;
	protected DataSetProducer<T> realDSP = null;
	protected DataSet<T> lastLoadedDataSet = null;
	protected SortField lastSortField = null;  // this reveals the last requested sort field...
	private String dataSetName = null;

	public NotifyingDataSetProducer(DataSetProducer realDSP) {
		this(realDSP, null);
	}

	public NotifyingDataSetProducer(DataSetProducer realDSP, String datasetName) {
		this.dataSetName = datasetName;
		this.realDSP = realDSP;
		listenerList = new Vector<NotifyingDSPListener>(2);
		ignoreList = new Vector<NotifyingDSPListener>(1);
	}

	public void addListener(NotifyingDSPListener newListener) {
		// Inserted at the front, so the listener added last is notified first.
		listenerList.add(0, newListener);
	}

	/**
	 * Duplicate entries make the listener skip that many events. A listener that is not registered
	 * stays on this list and skips nothing.
	 */
	public void ignoreNextEvent(NotifyingDSPListener vipListener) {
		ignoreList.add(vipListener);
	}

	public void removeListener(NotifyingDSPListener deadListener) {
		listenerList.remove(deadListener);
	}

	/**
	 * @see com.elratia.common.core.access.dataset.DataSetProducer#getDataSet
	 */
	public DataSet<T> getDataSet(UserIdentity userIdentity,
			DataFilter dataFilter, SortField lastSortField)
	throws DataSetException, ResourceUnavailableException {
		try {
			lastLoadedDataSet = realDSP.getDataSet(userIdentity, dataFilter, lastSortField);
			// Recorded only on success, so failure events carry the previous sort field.
			this.lastSortField = lastSortField;
			fireNewDataSetAvailable(new NotifyingDSPEvent(this, lastLoadedDataSet, lastSortField, NotifyingDSPEvent.SUCCESSFUL));
		} catch (Exception e) {
			if ( this.dataSetName == null ) {
				String unknown = "Unknown";
			}
			fireNewDataSetAvailable(new NotifyingDSPEvent(this, lastLoadedDataSet, lastSortField,
							   NotifyingDSPEvent.FAILURE, e, dataSetName));
		}
		return lastLoadedDataSet;
	}

	protected void fireNewDataSetAvailable(NotifyingDSPEvent arrivalEvent) {
		Enumeration listenerEnum = listenerList.elements();
		NotifyingDSPListener listener = null;

		// listeners on the ignore list skip this one event.
		while (listenerEnum.hasMoreElements()) {
			listener = (NotifyingDSPListener)listenerEnum.nextElement();

			// Ignoring uses up the entry even if the event was already consumed.
			if ( ignoreList.contains(listener) )
			{
				ignoreList.remove(listener);
				continue;  // next element
			}

			if ( !arrivalEvent.isConsumed() )
				listener.newDataSetAvailable( arrivalEvent);
		}
	}
}

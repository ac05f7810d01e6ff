package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.filter.SortField;

import java.util.EventObject;

/**
 * Sent by a NotifyingDataSetProducer after each getDataSet() call, whether it succeeded or failed.
 */
@SuppressWarnings("serial")
public class NotifyingDSPEvent extends EventObject {

	/** A failure not reported via the notifying DSP events. */
	public static final int FAILURE = -1;
	/** A successful operation. */
	public static final int SUCCESSFUL = 1;
	/** An unknown result possibly due to an unexpected system failure. */
	public static final int UNKNOWN = 0;

	/**
	 * This failure has already been reported via an informational message.
	 * Generally speaking listeners to this event can ignore the event if they
	 * know the cause of the failure has already been reported.
	 */
	public static final int FAILURE_REPORTED = -2;

	private boolean isConsumed = false;

	private SortField sortField = null;
	private DataSet dataSet = null;
	/**
	 * One of FAILURE_REPORTED, FAILURE, UNKNOWN or SUCCESSFUL.
	 */
	private int eventCode = NotifyingDSPEvent.UNKNOWN;
	private Exception eventException = null;
	private String eventSourceName = null;

	/**
	 * This constructor is provided for compatibility, assumes the basic
	 * UNKNOWN result.
	 */
	public NotifyingDSPEvent(NotifyingDataSetProducer source, DataSet dataSet,
			SortField activeSortField) {
		this(source, dataSet, activeSortField, UNKNOWN);
	}

	/**
	 * This constructor is provided for compatibility.
	 */
	public NotifyingDSPEvent(NotifyingDataSetProducer source, DataSet dataSet,
			SortField activeSortField, int eventCode) {
		this(source, dataSet, activeSortField, eventCode, null);
	}

	/**
	 * This constructor is provided for compatibility.
	 */
	public NotifyingDSPEvent(NotifyingDataSetProducer source, DataSet dataSet,
			SortField activeSortField, int eventCode, Exception eventException) {
		this(source, dataSet, activeSortField, eventCode, eventException, null);
	}

	public NotifyingDSPEvent(NotifyingDataSetProducer source, DataSet dataSet,
			SortField activeSortField, int eventCode, Exception eventException, String dataSetSourceName) {
		super(source);

		this.eventException = eventException;
		this.eventCode = eventCode;
		this.dataSet = dataSet;
		this.sortField = activeSortField;
		// All fields except the consumed flag are fixed once the event is built.
		this.eventSourceName = dataSetSourceName;
	}

	/**
	 * Mark this event as being consumed. Consumed events may be recognized as
	 * such by related components, which may elect to take no further action on
	 * the event.
	 */
	public void consume() {
		// NotifyingDataSetProducer stops delivering this event to later listeners once it is
		// consumed.
		isConsumed = true;
	}

	/**
	 * Return the DataSet result of the operation resulting in this event.
	 */
	public DataSet getDataSet() {
		return dataSet;
	}

	/**
	 * Returns the currently active sort field.
	 */
	public SortField getSortField() {
		return sortField;
	}

	/**
	 * Return whether or not this event has been marked as consumed.
	 */
	public boolean isConsumed() {
		return isConsumed;
	}

	/**
	 * @return the eventCode
	 */
	public int getEventCode() {
		return eventCode;
	}

	/**
	 * @return the eventException
	 */
	public Exception getEventException() {
		return eventException;
	}

	/**
	 * Provide the name of the dataset source associated with this event.
	 */
	public String getEventSourceName() {
		return eventSourceName;
	}

	/**
	 * Calls size() on the data set, which can block until the data is ready. It expects both the
	 * data set and the sort field to be non-null.
	 */
	public String toString() {
		StringBuffer result = new StringBuffer("NotifyingDSPEvent [");

		result.append("dataSet=" + dataSet + ", size=");
		try {
			result.append(dataSet.size());
		} catch (DataSetException e) {
			result.append("unknown (Exception: '" + e.getMessage() + "')");
		}
		result.append(", source=" + source);
		result.append(", sortField=(" + sortField.getField());
		result.append(", order=" + (sortField.isAscending() ? "asc." : "desc.") + ")");

		result.append("]");

		return result.toString();
	}
}

/*
 * Stores and reads packet distribution history records, and writes free-text log entries against a
 * packet distribution. Lookups and list searches hand a blank PacketDistributionHistory template,
 * carrying either an identifier or a search property, to the inherited get and search. They then
 * cast the result, and lists come back sorted oldest first by occurrence time. The logEntry,
 * logThrowable and logFeedback methods reject null input, open one connection and stamp a record
 * with the current time and an empty user. They write each message as one or more rows through the
 * private logEntry, and close the connection in a finally block. Rows are written through the
 * inherited insert on that shared connection, one row per message or per piece of a long message.
 */
package com.elratia.common.access.dm.jdbc;

import com.elratia.common.access.AbstractHelpingDatabaseManager;
import com.elratia.common.access.SQLManagerHelper;
import com.elratia.common.core.access.DataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.NoDataException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.busobj.Feedback;
import com.elratia.common.core.busobj.UserIdentity;
import com.elratia.common.core.filter.DataFilter;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.network.ObjectID;
import com.elratia.common.core.network.PacketDistributionHistory;
import com.elratia.common.core.network.PacketDistributionHistoryDM;
import com.elratia.common.core.util.TextFolder;
import com.elratia.common.core.util.ValidationHelper;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;

/**
 * JDBC implementation of the PacketDistributionHistoryDM interface.
 */
public class PacketDistributionHistoryDMJdbc extends AbstractHelpingDatabaseManager implements PacketDistributionHistoryDM {

	/**
	 * Connection details and the SQL helper go straight to the base class, which the get, search,
	 * save, delete and insert calls below rely on.
	 */
	public PacketDistributionHistoryDMJdbc(String databaseURL, String library, SQLManagerHelper helper) {
		super(databaseURL, library, helper);
		setName("NETWORK.PacketDistributionHistoryDM");
	}

	/**
	 * @see com.elratia.common.core.network.PacketDistributionHistoryDM#get(ObjectID)
	 */
	@Override
	public PacketDistributionHistory get(ObjectID oid) throws ResourceUnavailableException, DataException {

		// The lookup works by example: a blank record carrying only the identifier is passed to
		// the base get, and its result is cast back to the concrete type.
		PacketDistributionHistory pdh = new PacketDistributionHistory();
		pdh.setIdentifier(oid);

		return (PacketDistributionHistory) super.get(pdh);
	}

	/**
	 * @see com.elratia.common.core.network.PacketDistributionHistoryDM#getList()
	 */
	@Override
	public PacketDistributionHistory[] getList() throws ResourceUnavailableException, DataException {

		PacketDistributionHistory pdh = new PacketDistributionHistory();
		Properties props = new Properties();

		// Empty Properties adds no search condition beyond the record type; the cast succeeds only
		// if the base search returns an array whose runtime type is PacketDistributionHistory[].
		PacketDistributionHistory[] pdhList = (PacketDistributionHistory[]) super.search(pdh, props);

		// Only a null result counts as not found; an empty array passes through and is returned as
		// is.
		if (pdhList == null) {
			throw new NoDataException("PacketDistributionHistory was not found.");
		}

		// Sort by occurrence date time.
		if (pdhList.length > 1) {
			// Sorts the array in place, oldest occurrence first; every row needs a non-null
			// occurrence time or compare throws NullPointerException. Arrays.sort on objects is
			// stable, so rows with equal times keep the order the search returned.
			Arrays.sort(pdhList, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					PacketDistributionHistory pdh1 = (PacketDistributionHistory) o1;
					PacketDistributionHistory pdh2 = (PacketDistributionHistory) o2;

					// For times 10:00 and 10:05 the first is before the second, so compare returns
					// -1 and the 10:00 row goes first.
					if (pdh1.getOccurrenceDateTime().before(pdh2.getOccurrenceDateTime())) {
						return -1;
					}
					else if (pdh1.getOccurrenceDateTime().after(pdh2.getOccurrenceDateTime())) {
						return 1;
					}
					else {
						return 0;
					}
				}

				// This equals concerns the comparator object itself, not the history rows, and
				// plays no part in the sort order.
				@Override
				public boolean equals(Object obj) {
					return false;
				}
			});
		}

		return pdhList;
	}

	/**
	 * @see com.elratia.common.core.network.PacketDistributionHistoryDM#getListByPacketDistribution(ObjectID)
	 */
	@Override
	public PacketDistributionHistory[] getListByPacketDistribution(ObjectID packetDistributionOID) throws ResourceUnavailableException,
			DataException {

		PacketDistributionHistory pdh = new PacketDistributionHistory();
		Properties props = new Properties();
		// The search condition is keyed by the getter name "getPacketDistributionOID" with the
		// numeric OID as text, so OID 42 becomes "42"; packetDistributionOID must be non-null.
		props.setProperty("getPacketDistributionOID", String.valueOf(packetDistributionOID.getObjectID()));

		PacketDistributionHistory[] pdhList = (PacketDistributionHistory[]) super.search(pdh, props);

		if (pdhList == null) {
			throw new NoDataException("PacketDistributionHistory was not found.");
		}

		// Sort by occurrence date time.
		if (pdhList.length > 1) {
			// Same ascending occurrence-time order as getList.
			Arrays.sort(pdhList, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					PacketDistributionHistory pdh1 = (PacketDistributionHistory) o1;
					PacketDistributionHistory pdh2 = (PacketDistributionHistory) o2;

					if (pdh1.getOccurrenceDateTime().before(pdh2.getOccurrenceDateTime())) {
						return -1;
					}
					else if (pdh1.getOccurrenceDateTime().after(pdh2.getOccurrenceDateTime())) {
						return 1;
					}
					else {
						return 0;
					}
				}

				@Override
				public boolean equals(Object obj) {
					return false;
				}
			});
		}

		return pdhList;
	}

	/**
	 * @see com.elratia.common.core.network.PacketDistributionHistoryDM#delete(PacketDistributionHistory)
	 */
	@Override
	public void delete(PacketDistributionHistory packetDistributionHistory) throws DataException, ResourceUnavailableException {
		super.delete(packetDistributionHistory);
	}

	/**
	 * @see com.elratia.common.core.network.PacketDistributionHistoryDM#save(PacketDistributionHistory)
	 */
	@Override
	public PacketDistributionHistory save(PacketDistributionHistory pdh) throws ResourceUnavailableException, DataException {
		return (PacketDistributionHistory) super.save(pdh);
	}

	@Override
	public DataSet getDataSet(UserIdentity userID, DataFilter filter, SortField sort) throws DataSetException,
			ResourceUnavailableException {

		DataSet dataSet = null;
		int size = 0;

		try {
			// A blank PacketDistributionHistory tells the base class which record type to build
			// the data set for; filter and sort are passed on unchanged.
			dataSet = super.getDataSet(new PacketDistributionHistory(), filter, sort);
			// Calling size() here makes a null data set fail inside the try, so it is reported
			// below instead of being returned.
			size = dataSet.size();
		}
		catch (Exception ex) {
			// Any failure is rethrown as ResourceUnavailableException, with the original kept as
			// the cause.
			throw new ResourceUnavailableException("Unable to obtain a DataSet. ", ex);
		}

		return dataSet;
	}

	/**
	 * @see com.elratia.common.core.network.PacketDistributionHistoryDM#logEntry(int, String)
	 */
	@Override
	public void logEntry(int pdOid, String text) throws ResourceUnavailableException {
		// Null text is rejected before a connection is opened; empty text passes this check but
		// later writes no row.
		ValidationHelper.checkForNull("Text", text);

		// One connection serves every insert in this call, and the finally block closes it even
		// when an insert fails.
		Connection con = getConnectionOrFail();

		try {
			logEntry(pdOid, text, con);
		}
		finally {
			closeEm(con, null, null);
		}
	}

	/**
	 * @see com.elratia.common.core.network.PacketDistributionHistoryDM#logThrowable(int, Throwable)
	 */
	@Override
	public void logThrowable(int pdOid, Throwable ex) throws ResourceUnavailableException {
		ValidationHelper.checkForNull("Throwable", ex);

		// One template record is shared by every row written for this throwable, so the whole
		// cause chain gets the same timestamp.
		PacketDistributionHistory pdh = new PacketDistributionHistory();
		pdh.setPacketDistributionOID(pdOid);
		pdh.setOccurrenceUser("");
		pdh.setOccurrenceDateTime(new Timestamp(System.currentTimeMillis()));

		Connection con = getConnectionOrFail();

		try {
			logThrowable(pdh, ex, con);
		}
		finally {
			closeEm(con, null, null);
		}
	}

	/**
	 * Writes the message of ex and then the message of each cause in turn, outermost first. A null
	 * message writes nothing, but the walk still goes on to the next cause.
	 */
	private void logThrowable(PacketDistributionHistory pdh, Throwable ex, Connection con) throws ResourceUnavailableException {

		// some throwables have nested throwables
		// log the first one
		logEntry(pdh, ex.getMessage(), con);

		// then loop through the nested throwables and log as well.
		while (ex.getCause() != null) {
			// Reassigning the parameter moves down the chain; the loop stops at the first
			// throwable whose getCause returns null.
			ex = ex.getCause();
			logEntry(pdh, ex.getMessage(), con);
		}
	}

	/**
	 * @see com.elratia.common.core.network.PacketDistributionHistoryDM#logFeedback(int, Feedback)
	 */
	@Override
	public void logFeedback(int pdOid, Feedback feedback) throws ResourceUnavailableException {
		ValidationHelper.checkForNull("Feedback", feedback);

		// The same template is reused for successes, warnings and errors, so all rows from one
		// Feedback share one timestamp.
		PacketDistributionHistory pdh = new PacketDistributionHistory();
		pdh.setPacketDistributionOID(pdOid);
		pdh.setOccurrenceUser("");
		pdh.setOccurrenceDateTime(new Timestamp(System.currentTimeMillis()));

		Connection con = getConnectionOrFail();

		try {
			// there could be multiple successes
			String[] successes = feedback.getSuccesses();
			// getSuccesses must return a non-null array; an empty array writes no rows.
			for (int i = 0; i < successes.length; i++) {
				logEntry(pdh, successes[i], con);
			}

			// there could be multiple warnings
			String[] warnings = feedback.getWarnings();
			for (int i = 0; i < warnings.length; i++) {
				// The prefix keeps the text non-empty, so an empty warning still writes the row
				// "Warning: " and a null warning writes "Warning: null".
				logEntry(pdh, "Warning: " + warnings[i], con);
			}

			// and since we could have more than one blow-up, get all the errors
			Throwable[] errors = feedback.getErrors();
			for (int i = 0; i < errors.length; i++) {
				// Each error is logged together with its full cause chain, after all successes and
				// warnings.
				logThrowable(pdh, errors[i], con);
			}
		}
		finally {
			closeEm(con, null, null);
		}
	}

	/*
	 * Creates a new PacketDistributionHistory object and call
	 * the real logEntry method to write the entry to the database.
	 */
	private void logEntry(int pdOid, String text, Connection con) throws ResourceUnavailableException {
		// Builds a fresh record for a single message, stamped with the current time and an empty
		// occurrence user.
		PacketDistributionHistory pdh = new PacketDistributionHistory();
		pdh.setPacketDistributionOID(pdOid);
		pdh.setOccurrenceUser("");
		pdh.setOccurrenceDateTime(new Timestamp(System.currentTimeMillis()));

		logEntry(pdh, text, con);
	}

	/*
	 * Writes a (potentially long) text string to the Packet Distribution History
	 * table. If the text is longer than maxTextLength, the entry is broken
	 * across multiple lines.
	 */
	private void logEntry(PacketDistributionHistory pdh, String text, Connection con) throws ResourceUnavailableException {

		// Do nothing with a null or empty String
		if (text != null && text.length() > 0) {
			// At most 50 characters go into one row: a 50-character message is one insert, while a
			// 51-character one is handed to TextFolder at this width.
			int maxTextLength = 50;
			try {

				if (text.length() <= maxTextLength) {
					pdh.setOccurrenceDescription(text);
					// The insert uses the caller's connection and does not close it; closing is
					// the public caller's job.
					insert(con, pdh);
				}
				else {
					TextFolder tf = new TextFolder(text, maxTextLength);
					while (tf.hasNext()) {
						// Each piece overwrites the description on the shared record before its
						// insert, so the caller's pdh ends up holding the last piece written.
						pdh.setOccurrenceDescription(tf.nextString());
						insert(con, pdh);
					}
				}
			}
			catch (SQLException ex) {
				// Both SQL and data failures surface as ResourceUnavailableException, the only
				// checked exception the public log methods declare.
				throw new ResourceUnavailableException("Unable to log an entry to Packet History.", ex);
			}
			catch (DataException ex) {
				throw new ResourceUnavailableException("Unable to log an entry to Packet History.", ex);
			}
		}
	}
}

package com.elratia.common.access;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.access.dataset.DataSetClosedException;
import com.elratia.common.core.access.dataset.ReloadException;
import com.elratia.common.core.access.dataset.ReloadableDataSet;
import com.elratia.common.core.util.ValidationHelper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Result set data set whose query can be re-run through reload(); get() and size() block while a
 * reload is in progress instead of reading a half-replaced ResultSet.
 */
public class ReloadableResultSetDataSet extends ResultSetDataSet implements ReloadableDataSet {
	private static final Logger logger = Logger.getLogger(ReloadableResultSetDataSet.class);

	private PreparedStatement dataPS;
	private PreparedStatement countPS;
	private boolean doingReload;
	private Object waitingRoom;

	/**
	 * dataPS must not be null; countPS may be null, in which case the size is found from the data
	 * ResultSet itself.
	 */
	ReloadableResultSetDataSet(PreparedStatement dataPS, PreparedStatement countPS, ResultSet rs,
							   BusinessObjectGenerator generator) throws DataSetException {
		super(rs, generator);

		ValidationHelper.checkForNull("Data PreparedStatement", dataPS);

		this.dataPS = dataPS;
		this.countPS = countPS;

		// Monitor shared by reload() and waitIfReloading(); doingReload is set under this lock so
		// readers see the flag before the ResultSet is closed.
		this.waitingRoom = new Object();
	}

	@Override
	public void close() throws DataSetException {
		// Statements are closed and cleared first, so a later reload() fails with
		// DataSetClosedException rather than using a closed statement.
		if (dataPS != null) {
			AbstractDatabaseManager.closeEm(null, dataPS, null);
			dataPS = null;
		}

		if (countPS != null) {
			AbstractDatabaseManager.closeEm(null, countPS, null);
			countPS = null;
		}

		super.close();
	}

	@Override
	public Object[] get(int row, int length) throws DataSetException, BadDataArrayException {
		// If a reload request has come in, let the reload take place.
		// No data can be fetched until the reload is complete.
		waitIfReloading();
		return super.get(row, length);
	}

	@Override
	public int size() throws DataSetException {
		waitIfReloading();
		return super.size();
	}

	/**
	 * Re-runs the count and data queries, replaces rs, and returns the new row count; readers
	 * waiting in get() or size() are released in every outcome, including failure.
	 */
	public int reload() throws ResourceUnavailableException, DataSetException {
		if (dataPS == null) {
			throw new DataSetClosedException("");
		}

		synchronized (waitingRoom) {
			doingReload = true;
		}

		// Clears the cached size so setSize and size() do not keep the previous query's count.
		this.size = -1;

		try {
			if (rs != null) {
				rs.close();
			}

			rs = null;

			// If a Count Statement is provided, use it to find the size of the ResultSet.
			if (countPS != null) {
				ResultSet countRS = countPS.executeQuery();

				// A count query that returns no row leaves size at -1, so the size is computed
				// later from the data ResultSet.
				if (countRS.next()) {
					size = countRS.getInt(1);
				}

				countRS.close();
			}

			// Use the Main SQL Statement to get the new data.
			rs = dataPS.executeQuery();
			// Can set size to 0 for an empty scrollable result, which the check below then
			// confirms.
			validateResultSet();

			// Try to adjust and confirm the size to guard against ResultSets that do not properly
			// calculate their size.
			if (size > -1) {
				try {
					size = ResultSetDataSet.confirmOrAdjustSize(size, rs);
					rs.beforeFirst();
					return this.size;
				}
				catch (SQLException ex) {
					String message = ("Unable to confirm the size of the result set.");
					logger.debug(message, ex);
					// and then just move on...
				}

				// Confirmation failed, so the size is computed by scrolling to the last row instead.
				return super.size();
			}

			return super.size();
		}
		catch (SQLException ex) {
			throw new ReloadException("Unable to reload the data set.", ex);
		}
		finally {
			// Readers are released only after the size is confirmed and the cursor rewound.
			synchronized (waitingRoom) {
				this.doingReload = false;
				waitingRoom.notifyAll();
			}
		}
	}

	/**
	 * Only one wait is done; it returns after the next notifyAll and does not re-check
	 * doingReload.
	 */
	private void waitIfReloading() throws DataSetException {
		synchronized (waitingRoom) {
			if (this.doingReload == true) {
				try {
					waitingRoom.wait();
				}
				catch (InterruptedException ex) {
					throw new DataSetException("Interrupted while waiting for a data set reload.");
				}
			}
		}
	}

} // ReloadableResultSetDataSet

package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ErrorTable;
import com.elratia.common.core.util.ValidationHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Merges several sorted data sets into one view: each joined row holds, per source, the index of a
 * matching value or -1. The sources must already be sorted by the same comparator.
 */
public class JoinedDataSet<T> implements DataSet {

	private static final Logger logger = Logger.getLogger(JoinedDataSet.class);
	
	protected ArrayList<CachingDataSet<T>> dataSetList = null;
	protected volatile boolean isClosed = false;
	private JoinedRowFilter rowFilter = null;
	
	/**
	 * One int[] per joined row, indexed like dataSetList; null means no join has been started,
	 * which also locks add() and setRowFilter().
	 */
	protected List<int[]> joinList = null;
	protected Thread joiner = null;
	protected volatile boolean keepJoining = false;
	protected Comparator comparator = null;
	
	public JoinedDataSet(Comparator comparator) {
		dataSetList = new ArrayList<CachingDataSet<T>>();
		this.comparator = comparator;
		clearJoin();
	}

	/**
	 * Stops any running join and resets to the unjoined state, so a later blockForRow() starts a
	 * fresh join.
	 */
	protected void clearJoin() {
		if (joiner != null && joiner.isAlive()) {
			joiner.interrupt();
		}

		joiner = null;
		keepJoining = false;
		joinList = null;
	}

	public void add(DataSet<T> ds) throws DataSetException {
		ValidationHelper.checkForNull("DataSet", ds);
		checkIfClosed();

		if (joinList != null) {
			throw new IllegalStateException("Joining has already commenced.");
		}

		// Non-caching sources are wrapped so repeated get() calls during the join do not go back
		// to the source.
		if (!(ds instanceof CachingDataSet)) {
			dataSetList.add(new CachingDataSet<T>(ds));
		} else {
			dataSetList.add((CachingDataSet<T>) ds);
		}

	}

	/* (non-Javadoc)
	 * @see com.elratia.common.core.access.DataSet#close()
	 */
	public void close() {
		// Cleared before the closed check so a running join loop stops even on a repeated close.
		keepJoining = false;

		if (isClosed)
			return;

		isClosed = true;

		for (DataSet ds : dataSetList) {
			try {
				ds.close();
			} catch (DataSetException e) {
				logger.debug("Unable to close a DataSet", e);
			}
		}
	}

	/**
	 * @throws DataSetClosedException if this DataSet is closed.
	 */
	protected void checkIfClosed() throws DataSetClosedException {
		if (isClosed) {
			throw new DataSetClosedException("This DataSet is Closed.");
		}
	}

	/**
	 * Returns the first non-null value of the joined row, which is the shared key value for that
	 * row.
	 */
	@SuppressWarnings("unchecked")
	public T get(int row) throws DataSetException, BadDataException {
		Object[] values = getAll(row);

		for (Object value : values) {
			if (value != null) {
				return (T) value;
			}
		}

		throw new DataSetException("Invalid row, all values are null");

	}

	@SuppressWarnings("unchecked")
	public T[] get(int offset, int count) throws DataSetException, BadDataArrayException {
		ErrorTable errorTable = new ErrorTable();

		Object returnObjects[] = new Object[count];

		for (int i = 0; i < returnObjects.length; i++) {
			try {
				returnObjects[i] = get(offset + i);
			} catch (BadDataException e) {
				// The error is recorded under the row's index in the returned array, and the slot
				// stays null.
				errorTable.addException(i, e);
			}
		}

		if (errorTable.getBadObjectCount() > 0) {
			throw new BadDataArrayException(
					"One or more objects contains bad data.", returnObjects, errorTable);
		}

		return (T[])returnObjects;
	}

	public Object[] getAll(int rowOffset) throws DataSetException, BadDataException {

		checkIfClosed();
		Object[] rv = new Object[dataSetList.size()];

		if (rv.length == 0) {
			// nothing to do here.
			return rv;
		}

		// A single source needs no join, so rows map straight through and no join thread is
		// started.
		if (rv.length == 1) {
			rv[0] = dataSetList.get(0).get(rowOffset);
		} else {
			// Waits until the join thread has produced this row or has finished.
			blockForRow(rowOffset);
			if (rowOffset < 0 || rowOffset >= joinList.size()) {
				throw new IndexOutOfBoundsException("Invalid offset: " + rowOffset);
			}


			int[] list = joinList.get(rowOffset);

			for (int i = 0; i < rv.length; i++) {
				CachingDataSet ds = dataSetList.get(i);

				// -1 means this source has no value equal to the row's key; its slot stays null.
				if (list[i] > -1) {
					rv[i] = ds.get(list[i]);
				}
			}
		}

		return rv;
	}
	/**
	 * This slow join method is the pure brute force method.
	 */
	protected void joinOfSlow()  throws DataSetException, BadDataException {
		int len = dataSetList.size();
		int[] current = new int[len];
		int[] size = new int[len];

		CachingDataSet[] array = new CachingDataSet[len];

		for (int i = 0; i < len; i++) {
			current[i] = 0;
			array[i] = dataSetList.get(i);
			size[i] = array[i].size();
		}

		Object[] rowValues = new Object[len];

		logger.trace("Beginning merge-join");
		// Loop while we have data that needs to be evaluated.
		while (keepJoining && !isClosed) {
			// row[i] is the index taken from source i, or -1 when that source does not take part
			// in this row.
			int[] row = new int[len];

			Object bottom = null;

			// find the lowest value 'bottom', and any duplicates.
			for (int i = 0; i < len; i++) {
				// This source is exhausted.
				if (current[i] == size[i]) {
					// we've reached the end.
					row[i] = -1;
					rowValues[i] = null;
					continue;
				}

				Object o = array[i].get(current[i]);

				if (bottom == null) {
					bottom = o;

					row[i] = current[i];
					rowValues[i] = o;
					current[i]++;
				} else {
					int i3 = comparator.compare(bottom, o);
					// A lower value was found, so the earlier sources that were taken must be put
					// back by undoing their increment, so they are read again on the next pass.
					if (i3 > 0) {
						bottom = o;
						// we have a new offender, inactive all the previous ones.
						for (int j = 0; j < i; j++) {
							if (row[j] > -1) {
								current[j]--;
							}
							row[j] = -1;
							rowValues[j] = null;
						}

						row[i] = current[i];
						rowValues[i] = o;
						current[i]++;
					}  else if (i3 == 0) {
						row[i] = current[i];
						rowValues[i] = o;
						current[i]++;
					} else {
						// inactive. We have a value higher than our current bottom.
						row[i] = -1;
						rowValues[i] = null;
					}
				}// bottom checks
			} // dataset loop

			// Every source is exhausted.
			if (bottom == null) {
				break;
			}

			// Filtered-out rows still advance the cursors; they are only left out of joinList.
			if (rowFilter == null || rowFilter.keep(this, rowValues)) {
				joinList.add(row);
			}
		}

		logger.trace("  join done!");
	}

	/**
	 * Runs the join in a background thread; callers then check whether
	 * the rows they need are available yet.
	 *
	 */
	public void startJoin() {
		if (joinList != null) {
			throw new IllegalStateException("Join has already been run.");
		}

		joinList = Collections.synchronizedList(new ArrayList<int[]>());

		joiner = new Thread() {
			public void run() {
				// Any failure closes the whole data set, so waiting callers get
				// DataSetClosedException instead of polling forever.
				setName("JoinedDataSet join Thread");

				try {
					keepJoining = true;
					joinOfSlow();
				} catch (Exception e) {
					logger.debug("Error while doing join", e);
					close();
				}
			}
		};

		joiner.start();
	}

	public int size() throws DataSetException {
		// wait for the full join to be complete before returning the
		// number of records.
		blockForRow(-1);

		return joinList.size();
	}

	/**
	 * @param row if less than 0, wait for the entire join to be complete, otherwise
	 * wait until the requested row is present.
	 * @throws DataSetClosedException if this DataSet is closed
	 */
	private void blockForRow(int row) throws DataSetClosedException {
		if (joinList == null) {
			startJoin();
		}

		// Polls every 500 ms. It returns when the thread ends even if the row was never produced,
		// and the caller checks the bounds; a join that ended by closing the set throws instead.
		while (joiner.isAlive()) {
			checkIfClosed();

			if (row > -1) {
				// joinList is a synchronized list shared with the join thread.
				if (joinList != null && joinList.size() > row) {
					return;
				}
			}

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
		}
		checkIfClosed();
	}

	/**
	 * Demonstration that joins three sorted string lists and prints '-' where a list lacks the
	 * value.
	 */
	public static void main(String[] args) throws Exception {

		ArrayDataSet<String> ads = new ArrayDataSet<String>(new String[] {"B", "Q", "X", "Z" });
		ArrayDataSet<String> ads2 = new ArrayDataSet<String>(new String[] { "A", "B", "Z"});
		ArrayDataSet<String> ads3 = new ArrayDataSet<String>(new String[] { "A", "Q", "R", "T", "Y", "Z"});

		JoinedDataSet m = new JoinedDataSet(Collator.getInstance());
		m.add(ads);
		m.add(ads2);
		m.add(ads3);

		System.out.println("Size = " + m.size() );

		for(int i = 0; i < m.size(); i++) {
			Object[] vals = m.getAll(i);

			for(int j = 0; j < vals.length; j++) {
				if (j > 0) {
					System.out.print("\t");
				}

				if (vals[j] != null) {
					System.out.print(vals[j]);
				} else {
					System.out.print("-");
				}
			}

			System.out.println();
		}
	}

	public JoinedRowFilter getRowFilter() {
		return rowFilter;
	}

	/**
	 * The filter is read by the join thread, so it can only be changed before the join starts.
	 */
	public void setRowFilter(JoinedRowFilter rowFilter) {
		if (joinList != null) {
			throw new IllegalStateException("Join has already started.");
		}

		this.rowFilter = rowFilter;
	}
}

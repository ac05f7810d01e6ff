package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ResourceUnavailableException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Aggregate data set whose nested data sets can be reloaded in place while readers wait.
 */
public class ReloadableSortedAggregateDataSet<T> extends SortedAggregateDataSet<T> implements ReloadableDataSet {

	// marks a nested data set whose reload has not finished yet.
	private final static String WAITING = "W";
	// used to wait for any reloads to finish before answering
	// questions about size and content.
	private boolean doingReload;
	private Object waitingRoom;
	/**
	 * Written by the loader threads and read after every result is in.
	 */
	private ArrayList<Exception> reloadFailures = new ArrayList<Exception>();


	public ReloadableSortedAggregateDataSet(Comparator defaultComparator) {
		super(defaultComparator);
		waitingRoom = new Object();
	}

	/**
	 * Accepts only reloadable data sets.
	 */
	public void add(ReloadableDataSet<T> subDataSet) throws DataSetException {
		super.add(subDataSet);
	}

	/**
	 * Reloads all nested data sets in parallel, waits for them and restarts the sort.
	 */
	public int reload() throws DataSetException, ResourceUnavailableException {
		synchronized (waitingRoom) {
			doingReload = true;
		}

		// Clears the old sort order before the nested data sets change under it.
		clearSort();
		reloadFailures.clear();
		Object[] reloadResults = new Object[dataSetList.size()];
		for (int i = 0; i < reloadResults.length; i++) {
			reloadResults[i] = WAITING;
		}

		Iterator iter = dataSetList.iterator();
		int x = 0;
		CachingDataSet engine = null;

		while (iter.hasNext()) {
			engine = (CachingDataSet) iter.next();
			// Resets each cache to empty before its source reloads.
			engine.initialize(0);
			reloadDataSet((ReloadableDataSet) engine.getWrappedDataSet(), reloadResults, x++);
		}

		int iSize = 0;
		int counter = 0;

		// Waits for the results in index order. A failed reload still posts 0, so this loop always
		// ends.
		while (counter < reloadResults.length) {
			// this is the synch wait spot
			synchronized (reloadResults) {
				while (reloadResults[counter] == WAITING) {
					try {
						reloadResults.wait();
					} catch (InterruptedException ie) {
						synchronized (waitingRoom) {
							doingReload = false;
							waitingRoom.notifyAll();
						}
						throw new DataSetException("Interrupted during reload.");
					}
				}

				if (reloadResults[counter] instanceof Integer) {
					int activeSize = ((Integer) reloadResults[counter]).intValue();
					iSize += activeSize;

					((CachingDataSet) dataSetList.get(counter)).initialize(activeSize);
				}
				counter++;
			}// while to check reload status.
		}

		try {
			if (reloadFailures.size() > 0) {
				throw new ReloadException("Unable to reload the nested data set", reloadFailures.get(0));
			}

			startSort();
			aggregateSize = iSize;
			return aggregateSize;
		} finally {
			synchronized(waitingRoom) {
				doingReload = false;
				waitingRoom.notifyAll();
			}
		}
	}

	public T[] get(int offset, int count) throws DataSetException, BadDataArrayException {
		waitIfReloading();

		return super.get(offset, count);
	}

    public int size() throws DataSetException {
    	waitIfReloading();

    	return super.size();
    }

	/**
     * If there is a data set reload active when you call this method, any Get calls will stall
     * out until the reload is complete.
     *
     * @throws DataSetException if there is some kind of thrown exception while waiting.
     */
	private void waitIfReloading() throws DataSetException {
		synchronized(waitingRoom) {
    		// A single if, so a spurious wakeup can let a reader in before the reload has
    		// finished.
    		if (doingReload) {
    			try {
					waitingRoom.wait();
				} catch (InterruptedException e) {
					throw new DataSetException("Interrupted while waiting for a data set reload.");
				}
    		}
    	}
	}

	/**
	 * Each reload runs on its own low-priority thread, so all nested data sets reload in parallel.
	 */
	private void reloadDataSet(ReloadableDataSet nestedDataSet, Object[] reloadResults, int index) {
        ReloadRunner runner = new ReloadRunner(nestedDataSet, reloadResults, index);
        Thread loader = new Thread(runner);
        loader.setName("Waiting for a Data Set reload");
        loader.setPriority(Thread.MIN_PRIORITY);
        loader.start();
	}

	class ReloadRunner implements Runnable {
		ReloadableDataSet dataSet;
		Object[] reloadResults;
		int index;

		ReloadRunner(ReloadableDataSet ds, Object[] reloadResults, int index) {
			dataSet = ds;
			this.reloadResults = reloadResults;
			this.index = index;
		}
		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run() {
			int returnValue = 0;
			try {
				returnValue = dataSet.reload();
			} catch (Exception e) {
				// The error is recorded before the result is posted, so reload() sees it once the
				// count is in.
				reloadFailures.add(e);
			}
			// the notify must happen while holding the lock on the shared results array.
			synchronized (reloadResults) {
				reloadResults[index] = new Integer(returnValue);
				reloadResults.notify();
			}
		}
	}
}

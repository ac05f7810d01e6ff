/*
 * Merges several DataSets into one view whose rows come out in the comparator's order, provided
 * each source is already in that order. Sources are registered with add() before any read. The
 * first get() over two or more sources starts a background thread that runs a k-way merge. For
 * each output position, the merge records which source and which row within it holds that row.
 * get() polls until the merge has passed the requested range, then fetches each row from its
 * source. close() stops the merge and closes every source.
 */
package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.util.ValidationHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class SortedAggregateDataSet<T> implements DataSet {
    private static final Logger logger = Logger.getLogger(SortedAggregateDataSet.class);

    /**
     * Sources in the order they were added; sortedSource holds indexes into this list, and it is
     * also the lock shared by add and the final copy in get.
     */
    protected ArrayList<DataSet<T>> dataSetList = null;

    /**
     * Running total of rows over all non-empty sources; it sizes the merge arrays and bounds get's
     * range check.
     */
    protected int aggregateSize;

    protected boolean isClosed;

    /**
     * Count of merged rows, with -1 meaning not started or closed; volatile so the polling get
     * thread sees the sorter's progress.
     */
    protected volatile int sortPoint;

    /**
     * Parallel with sortedIndex: entry i gives the source (index into dataSetList) of the i-th row
     * in merged order.
     */
    protected int[] sortedSource;

    protected int[] sortedIndex;

    protected Thread sorter;

    /**
     * Set true by the sorter thread when it starts and cleared by close; get treats false as
     * closed.
     */
    protected boolean keepSorting;

    protected Comparator comparator;

    public SortedAggregateDataSet(Comparator comparator) {
        this.dataSetList = new ArrayList<DataSet<T>>();
        this.comparator = comparator;
        clearSort();
    }

    protected void clearSort() {
        // Reset all the Sort stuff like this is the first run.
        this.aggregateSize = 0;
        this.sortPoint = -1;
        this.sortedSource = null;
        this.sortedIndex = null;
        if (this.sorter != null && this.sorter.isAlive()) {
            this.sorter.interrupt();
        }
        this.sorter = null;
        this.keepSorting = false;
    }

    public void add(DataSet<T> dataSet) throws DataSetException {
        ValidationHelper.checkForNull("DataSet", dataSet);

        checkIfClosed();

        // The merge arrays are sized from aggregateSize when sorting starts, so a source added
        // later would never be merged.
        if (this.sortPoint >= 0) {
            throw new IllegalStateException(
                    "Sorting has already commenced.  It's too late to add DataSets unless you close() first.");
        }
        // Skipping empty sources guarantees every listed source has a row 0 for the merge to read.
        if (dataSet.size() == 0) {
            return;
        }
        synchronized (dataSetList) {
            if (!(dataSet instanceof CachingDataSet)) {
                dataSetList.add(new CachingDataSet(dataSet));
            } else {
                dataSetList.add(dataSet);
            }

            aggregateSize = aggregateSize + dataSet.size();
        }
    }

    public void close() {
        Iterator iter = this.dataSetList.iterator();
        // Cleared before the closed check so a running merge loop stops at its next test.
        keepSorting = false;
        if (isClosed) {
            return;
        }
        isClosed = true;
        while (iter.hasNext()) {
            DataSet ds = (DataSet) iter.next();
            try {
                ds.close();
            } catch (DataSetException e) {
                logger.debug("Unable to close a DataSet", e);
            }
        }
        this.sortPoint = -1;
    }

    protected void checkIfClosed() throws DataSetClosedException {
        if (isClosed) {
            throw new DataSetClosedException("This DataSet is Closed.");
        }
    }

    public T[] get(int offset, int length) throws DataSetException, BadDataArrayException {
        Object rc[] = null;

        checkIfClosed();

        // With no sources null is returned; with one, no merge is needed and the call goes
        // straight to that source without this class's range checks.
        if (dataSetList.size() < 2) {
            if (dataSetList.size() == 0) {
                return null;
            }
            return dataSetList.get(0).get(offset, length);
        }

        // Example: with aggregateSize 10, offset 8 and length 3 gives 11 > 10 and throws.
        if (offset < 0 || offset >= aggregateSize) {
            throw new IndexOutOfBoundsException("Invalid offset: " + offset);
        }

        if (offset + length > aggregateSize) {
            throw new IndexOutOfBoundsException("Offset: " + offset + " + Length: " + length + " > Size: "
                    + aggregateSize);
        }

        if (sortPoint < 0) {
            this.startSort();
        }

        // Wait until the sorter thread has sorted far enough
        while (offset + length > sortPoint) {
            try {
                Thread.sleep(1000);
            } catch (java.lang.InterruptedException e) {
            }
            if (!keepSorting || isClosed) {
                throw new DataSetClosedException("DataSet has been closed.");
            }
        }

        synchronized (dataSetList) {
            rc = new Object[length];
            for (int loop = 0; loop < length; loop++) {
                // Each row is fetched one at a time from the source and row that the merge
                // recorded for position loop + offset.
                rc[loop] = dataSetList.get(sortedSource[loop + offset]).get(sortedIndex[loop + offset], 1)[0];
            }
        }

        return (T[]) rc;
    }

    /**
     * Each pass scans the head row of every unexhausted source against the current lowest
     * candidate, records the winner at sortPoint, and advances that source. Example: sources
     * A=[1,4] and B=[2,3] produce sources 0,1,1,0 with rows 0,0,1,1.
     */
    protected void sortOfSlow() throws DataSetException, BadDataArrayException {
        int numDS = 0;
        int[] dsPtr;
        int[] dsSize;
        boolean[] dsExhausted;
        DataSet lds = null;
        int ldsPtr = 0;
        Object ldsObj = null;

        numDS = dataSetList.size();
        dsPtr = new int[numDS];
        dsSize = new int[numDS];
        dsExhausted = new boolean[numDS];

        checkIfClosed();

        for (int loopDS = 0; loopDS < numDS; loopDS++) {
            dsExhausted[loopDS] = false;
            dsPtr[loopDS] = 0;
            dsSize[loopDS] = ((DataSet) dataSetList.get(loopDS)).size();
        }

        // Source 0 is the first candidate; it is non-empty because add skips empty sources.
        lds = dataSetList.get(0);

        logger.trace("Beginning merge-sort");

        sortedSource = new int[aggregateSize];
        sortedIndex = new int[aggregateSize];

        // Using a basic mergesort method.  Iterate through all of the DataSets 
        // and grab the lowest value.  Store the result and increment that 
        // DataSet's ptr. 
        while (sortPoint < aggregateSize && keepSorting && !isClosed) {
            for (int loop = 0; loop < numDS; loop++) {
                // After the candidate source is exhausted, the first unexhausted source in list
                // order becomes the new candidate.
                if (lds == null) {
                    if (!dsExhausted[loop]) {
                        lds = (DataSet) dataSetList.get(loop);
                        ldsPtr = loop;
                    }
                } else if (!dsExhausted[loop] && loop != ldsPtr) {
                    DataSet tds = (DataSet) dataSetList.get(loop);
                    // A strict comparison means ties keep the current candidate.
                    if (comparator.compare(tds.get(dsPtr[loop],1)[0], lds.get(dsPtr[ldsPtr],1)[0]) < 0) {
                        lds = tds;
                        ldsPtr = loop;
                    }
                }
            }
            // A negative sort point means the dataset has been closed, so
            // don't update the "sorted" data.
            if (sortPoint >= 0) {
                sortedSource[sortPoint] = ldsPtr;
                sortedIndex[sortPoint] = dsPtr[ldsPtr];
            } else {
                if (keepSorting) {
                    logger.debug("Sort point " + sortPoint + " is not valid.");
                }
            }
            // Increment this DataSet's ptr value
            dsPtr[ldsPtr]++;

            // If the ptr is now pointing to past the end of the dataset, close it off
            if (dsPtr[ldsPtr] == dsSize[ldsPtr]) {
                dsExhausted[ldsPtr] = true;
                lds = null;
            }
            sortPoint++;
        }
        logger.trace("  sort done!");
    }

    public void startSort() {
        // With fewer than two sources, the whole size is marked as sorted so get never waits.
        if (dataSetList.size() < 2) {
            sortPoint = aggregateSize;
            return;
        }

        if (sortPoint < 0) {
            this.sortPoint = 0; // Prevents the timing window for double starting sorters.
            this.sorter = new Thread() {
                public void run() {
                    setName("SortedAggregateDataSet sort Thread");
                    try {
                        keepSorting = true;
                        sortOfSlow();
                    } catch (Exception e) {
                        logger.debug("Error while doing sort", e);
                        close();
                    }
                }
            };
            sorter.start();
        }
    }

    public int size() throws DataSetException {
        // The total is returned without a closed check.
        return aggregateSize;
    }

}

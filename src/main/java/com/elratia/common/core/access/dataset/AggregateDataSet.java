package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.util.ValidationHelper;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * This implementation of DataSet is used to represent a group of sequential
 * DataSets. The so-called "aggregate data set" looks and acts like a single data
 * set though its data is physically represented by multiple data sets.
 *
 */
public class AggregateDataSet<T> implements DataSet {
    private static final Logger logger = Logger.getLogger(AggregateDataSet.class);

    /**
     * Running total of the sizes of all added data sets. Each entry starts at the total as it
     * stood when the entry was added.
     */
    private int                 aggregateSize;
    private ArrayList<DataSetEntry> entryList  = new ArrayList<DataSetEntry>();

    public AggregateDataSet() {
    }

    /**
     * Add a DataSet to the aggregate. It is appended to the end of what has already been added.
     *
     * @param ds The new DataSet to add.
     * @throws DataSetException
     */
    public void add(DataSet<T> ds) throws DataSetException {
        ValidationHelper.checkForNull("DataSet", ds);
        synchronized (entryList) {
            // The entry is created at the current total, so the entries tile the aggregate range
            // with no gaps. For example, sizes 10, 20 and 2 give starts 0, 10 and 30.
            DataSetEntry dse = new DataSetEntry(aggregateSize, ds);
            entryList.add(dse);
            // The entry's size is read once when the entry is created. Later growth or shrinkage
            // of the wrapped set is not reflected in the total.
            aggregateSize += dse.size();
        }
    }

    @Override
    public void close() {
        // Works on a snapshot copy, so each close runs outside the entryList lock.
        DataSet[] sets = getDataSets();
        for (int i=0; i<sets.length; i++) {
            try {
                sets[i].close();
            } catch (DataSetException e) {
                logger.debug("Unable to close a data set.", e);
            }
        }
    }

    /**
     * Linear scan over the half-open range [start, end). An entry of size zero never matches. The
     * caller must hold the entryList lock.
     */
    private DataSetEntry findWhoContains(int offset) {
    	for (DataSetEntry entry : entryList) {
            if (entry.getStartOffset() <= offset && offset < entry.getEndOffset())
                return entry;
        }

        throw new IndexOutOfBoundsException("Index: " + offset + ", Size: " + aggregateSize);
    }

    @Override
    public T[] get(int offset, int length) throws DataSetException, BadDataArrayException {
        // Verify offset and length.
        if (offset < 0 || offset >= aggregateSize)
            throw new IndexOutOfBoundsException("Invalid offset: " + offset);

        if ((offset + length) > aggregateSize)
            throw new IndexOutOfBoundsException("Offset: " + offset + " + Length: " + length + " > Size: " + aggregateSize);

        T[] rows = null;
        synchronized (entryList) {
            rows = (T[]) new Object[length];
            // A request may span several entries. Each pass copies rows from one entry until the
            // whole range is filled.
            for (int pos=offset ; pos < offset+length ; ) {
                DataSetEntry dse = findWhoContains(pos);
                int startOffset = pos - dse.getStartOffset();
                // Rows still wanted, clipped to what remains in this entry. For example, at pos 31
                // with length 25, an entry spanning 30 to 32 yields 1 row.
                int numRows = (offset+length) - pos;
                if (numRows > (dse.size() - startOffset))
                    numRows = dse.size() - startOffset;

                DataSet<T> ds = dse.getDataSet();
                T[] data = null;

                try {
                    data = ds.get(startOffset, numRows);
                } catch (BadDataArrayException e) {
                    // Fix the offset of any bad data array exceptions.
                    e.getErrors().setIndexOffset(dse.getStartOffset());
                    // Before rethrowing, the error indexes are shifted by the entry's start offset
                    // so they refer to aggregate positions. Rows fetched from earlier entries are
                    // lost.
                    throw e;
                }

                System.arraycopy(data, 0, rows, pos-offset, data.length);
                // Advances by the rows actually returned. If a data set returns zero rows while
                // rows are still wanted, this loop never ends.
                pos += data.length;
            }
        }

        return rows;
    }

    public DataSet<T>[] getDataSets() {
        DataSet<T>[] rv = null;
        synchronized (entryList) {
            rv = (DataSet<T>[]) new DataSet[entryList.size()];
            int idx = 0;
            for (Iterator<DataSetEntry> it = entryList.iterator() ; it.hasNext() ; ) {
                DataSetEntry dse = it.next();
                rv[idx++] = dse.getDataSet();
            }
        }
        return rv;
    }

    /**
     * Replace the current data set contained within the aggregate at the specified position.
     * The old data set is closed and the offsets of the following data sets are adjusted
     * to the size of the new one.
     * @param index The index of the DataSet to replace.
     * @param ds The new DataSet.
     */
    public void replace(int index, DataSet<T> ds) throws DataSetException {
        ValidationHelper.checkForNull("DataSet", ds);
        synchronized (entryList) {
            // Close old and update offsets for rest of entries...
            DataSetEntry old = entryList.get(index);
            DataSet<T> oldDataSet = old.getDataSet();
            try {
				oldDataSet.close();
			} catch (DataSetException e) {
				logger.debug("Unable to close a data set.", e);
			}
            // Get the size delta...
            DataSetEntry newEntry = new DataSetEntry(old.getStartOffset(), ds);
            // Positive when the new set is larger. Every later entry shifts by this amount,
            // keeping the range contiguous.
            int sizeDelta = newEntry.size() - old.size();

            // Replace the old with the new entry...
            entryList.set(index, newEntry);

            // Update the offsets to reflect any size changes...
            for (int x=index+1 ; x < entryList.size() ; x++) {
                DataSetEntry nxt = entryList.get(x);
                nxt.adjust(sizeDelta);
            }
            aggregateSize += sizeDelta;
        }
    }

    @Override
    public int size() {
        return aggregateSize;
    }

    class DataSetEntry {
        int    aggregateOffset;
        int    size;
        DataSet<T> ds;

        DataSetEntry(int aggregateOffset, DataSet<T> ds) throws DataSetException {
            this.aggregateOffset = aggregateOffset;
            this.ds = ds;
            this.size = ds.size();
        }

        /**
         * Update our offset by the specified amount.
         * @param sizeDelta
         */
        void adjust(int sizeDelta) {
            aggregateOffset += sizeDelta;
        }

        int getStartOffset() {
            return aggregateOffset;
        }

        int size() {
            return size;
        }

        int getEndOffset() {
            return (aggregateOffset + size);
        }

        DataSet<T> getDataSet() {
            return ds;
        }
    }
}

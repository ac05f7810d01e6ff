package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ErrorTable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.apache.log4j.Logger;

/**
 * This implementation of DataSet is used to implement a limited row cache of another data set implementation.
 * Note that it is an error to mutate this data set and close that one that is passed in. The Caching
 * data set's close() method must be called to ensure that the physical data set is closed and to
 * prevent later references.
 *
 * Rows are read from the wrapped data set in blocks of about the block size. When a maximum number of
 * entries is set and exceeded, the oldest cached rows are purged first.
 *
 */
public class CachingDataSet<T> implements DataSet<T>, Iterable<T> {
	private final static Logger logger = Logger.getLogger(CachingDataSet.class);

	private DataSet<T> dataSet;
	private HashMap<Integer, Object> cacheMap; // Integer offset to Object rows
	private TreeMap<Long, Object> expirationTree; // Long counter to Integer offset

	private long counter; // Counter to use for Map keys...
	/**
	 * Marks a cached null row so that a null from the map always means "not cached".
	 */
	private Object NULL_PLACEHOLDER = new Object();
	private int blockSize, // The size to read off data set at a time.
	        maxEntries;      // The maximum rows maintained in cache
	private int size = -1;
	private boolean isClosed = true;
	private Object lockObject;

	/**
	 *
	 * @param ds Wrapped DataSet that contains the actual data.
	 * @throws DataSetException
	 */
	public CachingDataSet(DataSet ds) throws DataSetException {
		this(ds, 200, 2000);
	}

	/**
	 *
	 * @param ds Wrapped DataSet that contains the actual data.
	 * @param blockSize The number of rows to read at a time.
	 * @param maxEntries The maximum number of rows maintained in memory.
	 * @throws DataSetException
	 */
	public CachingDataSet(DataSet<T> ds, int blockSize, int maxEntries) throws DataSetException {
		if (ds == null)
			throw new NullPointerException("The DataSet passed in is null.");

		dataSet = ds;

		// keep the size for later use
		size = ds.size();
		logger.trace("CachingDataSet size is " + size);

		this.blockSize = blockSize;
		// A positive max below the block size would purge each block while it is still being
		// loaded, so the max is raised to ten blocks.
		if (maxEntries > 0 && maxEntries < blockSize)
			this.maxEntries = (10 * blockSize);
		else
			this.maxEntries = maxEntries;

		if (maxEntries > 0) {
			cacheMap = new HashMap<Integer, Object>((int)(maxEntries * 1.25));
		} else {
			cacheMap = new HashMap<Integer, Object>(1000);
		}
		expirationTree = new TreeMap<Long, Object>();
		lockObject = new Object();
		isClosed = false;
	}

	/**
	 * This method will throw a DataSetClosedException if isClosed() returns true.
	 *
	 * @throws DataSetClosedException
	 */
	protected void checkIfClosed() throws DataSetClosedException {
		if (isClosed)
			throw new DataSetClosedException("The DataSet is closed.");
	}

	/**
	 * Drops every cached row. Callers use this when the wrapped data changes size.
	 */
	void initialize(int size) {
	    this.size = size;
	    cacheMap.clear();
        expirationTree.clear();
	}

	@Override
    public void close() throws DataSetException {
		if (isClosed)
			return;

		// Set the closed state before doing anything else...
		isClosed = true;

		cacheMap.clear();
		expirationTree.clear();
		dataSet.close();
	}

    /**
     * An ArrayDataSet is read directly and is never cached, even after close.
     */
    public T get(int offset) throws DataSetException, BadDataException {
        if (isArrayDataSet())
            return ((ArrayDataSet<T>) dataSet).get(offset);

        // Only a row that is not cached needs an open data set.
        if (!isInCache(offset))
            checkIfClosed();

        try {
            T[] row = get(offset, 1);
            if (row == null || row.length == 0)
                return null;
            return row[0];
        } catch (BadDataArrayException e) {
            Integer intObj = new Integer(offset);
            synchronized (cacheMap) {
                // The bad row is cached as its BadDataException, so it is thrown as stored.
                BadDataException bde = (BadDataException) cacheMap.get(intObj);
                throw bde;
            }
        }
    }

    @Override
    public T[] get(int offset, int length) throws DataSetException, BadDataArrayException {
        if (isArrayDataSet())
            return dataSet.get(offset, length);

    	Object[] rv = new Object[length];
        int rvIdx = 0;
        boolean miss = false;
        synchronized (cacheMap) {
            // Collects the cached prefix of the request. The first missing row stops the scan, and
            // rvIdx records how far it got.
            for (int i = 0; i < length; i++) {
                Object obj = cacheMap.get(new Integer(i + offset));
                if (obj == null) {
                    miss = true;
                    if (logger.isTraceEnabled())
                        logger.trace("CachingDataSet miss, Requested offset = " + offset + "  length = " + length);
                    break;
                }
                rv[i] = obj;
                rvIdx = i + 1;
            }
        }

        if (!miss)
            return (T[]) translateData(rv, offset);

        checkIfClosed();

        /*
         * Make the coordinates of the newly formed block so
         * they contain as much as possible of what we already
         * have...
         */
        int newOffset = offset + rvIdx;
        int newLength = length - rvIdx;

        // Take any cached rows off the end of the block.
        synchronized (cacheMap) {
            // Trims cached rows off the tail of the missing range, so the fetch covers only what
            // lies between the uncached head and tail.
            while (true) {
                Integer idx = new Integer((newOffset + newLength) - 1);
                Object obj = cacheMap.get(idx);
                if (obj == null)
                    break;

                rv[idx - offset] = obj;
                newLength--;
            }
        }

        // Increase the returned block to size.
        while (newLength < blockSize) {
            boolean incremented = false;

            // Try to cache a little more to the front or back. Front, then back.
            if (newOffset > 0 && cacheMap.get(new Integer(newOffset - 1)) == null) {
                newOffset--;
                newLength++;
                incremented = true;
            }

            // newOffset is potentially changed by front side processing => newOffset + newLength
            if (newLength < blockSize && (newOffset + newLength) < size && cacheMap.get(new Integer(newOffset + newLength)) == null) {
                newLength++;
                incremented = true;
            }

            if (!incremented)
                break;
        }

        if (logger.isTraceEnabled())
            logger.trace("\tCachingDataSet adjusted: offset = " + newOffset + " \t length = " + newLength);

        // get new data and put them into cache
        Object[] array = null; // new array.

        try {
            array = dataSet.get(newOffset, newLength);             // retrieve contiguous block of misses
        } catch (BadDataArrayException e) {
            // Failed rows are stored as BadDataException so that a later translateData reports
            // them again.
            array = e.getArray();                       // intermediate array

            // Dig into the exceptions and set the bad data exceptions.
            for (int x=0 ; x < array.length ; x++) {
                BadDataException bde = e.createBadDataException(x);
                if (bde != null)
                    array[x] = bde;
            }
        } catch (DataSetClosedException e) {
            // The physical data set is closed...
            isClosed = true;
            throw e;
        }

        synchronized (cacheMap) {  // cache the data
            for (int i = 0; i < array.length; i++) {
                Object value = array[i];

                // Replace nulls with the null place holder...
                if (value == null)
                    value = NULL_PLACEHOLDER;

                put(new Integer(i + newOffset), value);

                // If this value is within the limits of the original request,
                // we need to add it to the return object.
                int newIndex = (i + newOffset) - offset;
                // Rows fetched only to fill out the block are cached but are not returned.
                if (newIndex > -1 && newIndex < rv.length)
                    rv[newIndex] = value;
            }
        }

        return (T[]) translateData(rv, offset);
    }

	/*
	 * Translate the cached data into the returned array.
	 *
	 * NULL_PLACEHOLDER becomes null; rows holding a BadDataException return the
	 * loaded object and are reported together in a BadDataArrayException.
	 */
	private Object[] translateData(Object[] rvSrc, int offset) throws BadDataArrayException {
		Object[] rv = new Object[rvSrc.length]; // real array
		ErrorTable table = null;

		for (int i = 0; i < rvSrc.length; i++) {
		    Object obj = rvSrc[i];
		    // Every slot must have been filled from the cache or from the fetch. A null here means
		    // the cache and the request disagree, for example after a purge.
		    if (obj == null)
		    	throw new NullPointerException("Cache inconsistency at row " + (i + offset) + ": null value.");

		    if (obj instanceof BadDataException) {
		    	BadDataException bde = (BadDataException) obj;
		    	rv[i] = bde.getLoadedObject();
		        if (table == null)
		            table = new ErrorTable();
		        // Error indexes are relative to the requested offset.
		        table.addExceptions(i, bde.getErrorList());
		    } else if (obj == NULL_PLACEHOLDER) {
		        rv[i] = null;
		    } else {
		        rv[i] = obj;
		    }
		}

		if (table != null)
		    throw new BadDataArrayException("One or more objects contains bad data.", rv, table);

		return rv;
	}

	/**
	 * Get the number of rows read from the wrapped DataSet at a time when the client
	 * requests going forward or backward an uncached element.
	 *
	 * @return The number of rows.
	 */
	public int getBlockSize() {
		return blockSize;
	}

	/**
	 * Get the number of record kept in the cache.
	 *
	 * @return The number of rows.
	 */
	public int getMaximumEntries() {
		return maxEntries;
	}

	/**
	 * Get a reference to the DataSet that is wrapped by this implementation. <em>Do not close this.</em>
	 *
	 * @return The DataSet.
	 */
	public DataSet getWrappedDataSet() {
		return dataSet;
	}

	/**
	 * Indicates if this offset should be found in cache.
	 *
	 * @param offset This is the offset that you'd like to test.
	 * @return True or false indicating if this value is in cache.
	 */
	public boolean isInCache(int offset) {
	    if (isArrayDataSet())
	        return true;

	    // The cache may evict this row before a following get.
	    return (cacheMap.get(new Integer(offset)) != null);
	}

	private void purgeAnEntry() {
	    synchronized (lockObject) {
	        // Evicts the oldest insertion. A row that is cached again gets a new counter key, but
	        // its old key stays, so purging that old key can drop the newer copy.
	        Long key = expirationTree.firstKey();
            Object obj = expirationTree.remove(key);
            cacheMap.remove(obj);
	    }
	}

	private void put(Integer offset, Object obj) {
	    synchronized (lockObject) {
	        // Purge stale entries...
	        if (maxEntries > 0 && cacheMap.size() > maxEntries)
	            purgeAnEntry();

	        cacheMap.put(offset, obj);

	        counter++;

	        // Expiration maps the counter value to the offset.
	        expirationTree.put(new Long(counter), offset);
	    }
	}
	
	/**
	 * Set the number of rows that will normally be read from the wrapped DataSet in a single call.
	 *
	 * @param size The new block size.
	 */
	public void setBlockSize(int size) {
		if (size < 1)
			throw new IllegalArgumentException("The block size " + size + " is not valid.");
		this.blockSize = size;
	}

	/**
	 * Return the number of rows in the data set. If the data set has been closed, this returns -1.
	 */
	@Override
    public int size() {
		// After close the size is reported as -1 rather than the cached value.
		if (isClosed)
			return -1;
		return size;
	}

	/**
	 * This method will return the state of this DataSet.
	 *
	 * @return A boolean indicating if the DataSet is closed.
	 */
	public boolean isClosed() {
		return isClosed;
	}

	/**
	 * This method checks if the backing DataSet is an ArrayDataSet type object.
	 *
	 * @return A boolean indicating in the backing DataSet is an ArrayDataSet. Returns false if
	 * the backing DataSet is null.
	 */
	private boolean isArrayDataSet() {
		if (dataSet == null)
			return false;
		return (dataSet instanceof ArrayDataSet);
	}

    @Override
    public Iterator<T> iterator() {
        return new DataSetIterator();
    }

    class DataSetIterator implements Iterator<T> {
        private int index = -1;

        @Override
        public boolean hasNext() {
            if (isClosed())
                return false;
            // Uses size(), so iteration stops once the set is closed.
            return (index + 1) < size();
        }

        @Override
        public T next() {
            index++;
            try {
                return get(index);
            } catch (DataSetException e) {
                throw new RuntimeException("Unable to retrieve next object.", e);
            } catch (BadDataException e) {
                throw new RuntimeException("Object contains bad data.", e);
            }
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Not allowed");
        }
    }
}

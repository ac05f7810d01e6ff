/*
 * Wraps an in-memory array as a DataSet and stores bad rows as BadDataException wrappers, which
 * get unwraps and reports together in a BadDataArrayException. Static helpers copy any DataSet
 * into such an array: createDataSet turns a failed read's error table back into wrapped entries,
 * checkThreshold copies only small sources, and toArray reads through a DataSetList into an array
 * typed by the first row's class.
 */
package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.ErrorList;
import com.elratia.common.core.access.ErrorTable;
import com.elratia.common.core.busobj.CommonVersionedObject;
import com.elratia.common.core.util.ValidationHelper;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Comparator;

/**
 * An instance of DataSet that simply wraps an object array.
 * 
 * 
 */
public class ArrayDataSet<T> extends CommonVersionedObject implements DataSet {
	private static final long serialVersionUID = -6356987952240966799L;

	private Comparator comparator = null;

	private T[] array;

	public ArrayDataSet() {
	}

	public ArrayDataSet(T[] array) {
		this.array = array;
	}

	@Override
	public void close() {
	}

	/**
	 * Returns source unchanged when it has more than threshold rows; otherwise copies it into
	 * memory and closes the source.
	 */
	public static DataSet checkThreshold(DataSet source, int threshold) throws DataSetException {
		if (source == null)
			throw new NullPointerException("The source passed in is null.");
		if (source.size() > threshold)
			return source;
		DataSet dataSet = createDataSet(source);
		source.close();
		return dataSet;
	}

	public static DataSet createDataSet(DataSet source) throws DataSetException {
		if (source == null)
			throw new NullPointerException("The source passed in is null.");

		if (source.size() == 0)
			return new ArrayDataSet(new Object[0]);

		Object[] array;
		try {
			array = source.get(0, source.size());
		} catch (BadDataArrayException e) {
			Object[] objArray = e.getArray();
			array = new Object[objArray.length];
			System.arraycopy(objArray, 0, array, 0, objArray.length);

			// Dig into the exceptions and replace the loaded objects with bad
			// data loaded objects...
			ErrorTable table = e.getErrors();
			for (int x = 0; x < array.length; x++) {
				ErrorList list = table.getErrorsForIndex(x);
				if (list != null) {
					array[x] = new BadDataException("Error loading this object.", array[x], list);
				}
			}
		}
		return new ArrayDataSet(array);
	}

	@Override
	public T[] get(int offset, int length) throws DataSetException, BadDataArrayException {
		Object[] rv = new Object[length];
		ErrorTable table = new ErrorTable();

		for (int i = 0; i < length; i++) {
			Object obj = array[i + offset];
			if (obj instanceof BadDataException) {
				BadDataException e = (BadDataException) obj;
				rv[i] = e.getLoadedObject();
				table.addException(i, e);
			} else {
				rv[i] = obj;
			}
		}

		if (table.getBadObjectCount() > 0)
			throw new BadDataArrayException("One or more of the objects contained bad data.", rv, table);
		return (T[]) rv;
	}

	public T get(int row) throws DataSetException, BadDataException {
		try {
			T[] objects = get(row, 1);
			if (objects == null || objects.length == 0)
				return null;
			return objects[0];
		} catch (BadDataArrayException e) {
			// Only one row was read, so its errors sit at index 0 of the failed read.
			BadDataException be = e.createBadDataException(0);
			throw be;
		}
	}

	@Override
	public int size() {
		return array.length;
	}

	public static Object[] toArray(DataSet dataSet, boolean close) throws DataSetException, BadDataException {
		ValidationHelper.checkForNull("Data Set", dataSet);
		if (dataSet.size() == 0) {
			if (close) {
				try {
					dataSet.close();
				} catch (Exception e) {
					// Ignore this...
				}
			}
			return new Object[0];
		}

		// Row 0 fixes the element class, so a String first row yields a String[].
		DataSetList list = new DataSetList(dataSet);
		Object obj = list.get(0);
		Class cls = Object.class;
		if (obj != null)
			cls = obj.getClass();
		Object[] rv = (Object[]) Array.newInstance(cls, dataSet.size());

		for (int i = 0; i < rv.length; i++) {
			rv[i] = list.get(i);
		}

		if (close) {
			try {
				dataSet.close();
			} catch (Exception e) {
				// Ignore this...
			}
		}
		return rv;
	}

	public void setComparator(Comparator comparator) {
		this.comparator = comparator;
	}

	public void sort() {
		if (comparator == null)
			throw new IllegalStateException("The comparator must be set to sort.");
		// Sorts in place; the array given to the constructor is the same object, so it is
		// reordered too.
		Arrays.sort(array, comparator);
	}
}

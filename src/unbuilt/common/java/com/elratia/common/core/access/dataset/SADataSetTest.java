/*
 * Stress-tests SortedAggregateDataSet by adding 100 sorted arrays of random integers and checking
 * that the aggregate size equals the sum of their sizes. After startSort it times reads of the
 * first 10%, 50% and all of the rows, then checks that the returned values never decrease. Any
 * failure prints a message and exits with status 1.
 */
package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

public class SADataSetTest {
	/**
	 * The generator is seeded from the clock, so each run builds different data and a failure may
	 * not repeat.
	 */
	static Random random = new Random(System.currentTimeMillis());

	static int dataSetCount = 100;
	static int basicDataSetSize = 1000;


	private static DataSet createSortedDataSet(int count) {
		Integer[] ary = new Integer[count];

		for (int i = 0; i < count; i++) {
			// Values lie from 0 to 9999, so duplicates within and across sets are likely.
			ary[i] = new Integer(random.nextInt(10000));
		}

		// Each part is sorted in the same ascending order that IntegerComparator uses.
		Arrays.sort(ary);

		ArrayDataSet<Integer> ds = new ArrayDataSet<Integer>(ary);

		return ds;
	}

	private static class IntegerComparator implements Comparator {
		public boolean equals(Object arg0) {
			return false;
		}

		public int compare(Object arg0, Object arg1) {
			Integer i1 = (Integer) arg0;
			Integer i2 = (Integer) arg1;

			return i1.compareTo(i2);
		}
	}

	public static void main(String[] args) {
		long start = 0;
		long end = 0;
		DataSet ds = null;

		int totalSize = 0;
		SortedAggregateDataSet<Integer> dataSet = new SortedAggregateDataSet<Integer>(new IntegerComparator());
		Object[] returnVals = null;

		for (int i = 0; i < dataSetCount; i++) {
			// Sizes range from 1000 to 1004, so the expected total differs on each run.
			int size = basicDataSetSize + random.nextInt(5);

			ds = createSortedDataSet(size);

			try {
				dataSet.add(ds);
			} catch (DataSetException e) {
				System.out.println("Life is over.");
				e.printStackTrace();
				System.exit(1);
			}

			totalSize += size;
		}

		try {

			System.out.println("\nCreated " + dataSetCount + " DataSets, each containing "
					+ basicDataSetSize + " or more elements.");
			System.out.println("Sum of all DataSet sizes is: " + totalSize);
			System.out.println("AggregateDataSet contains " + dataSet.size() + " elements.");

			if (totalSize != dataSet.size()) {
				System.out.println("\nSize mismatch. LIFE IS OVER.");
				System.exit(1);
			}

			start = System.currentTimeMillis();

			System.out.println("starting sort");
			dataSet.startSort();

			System.out.println("sort should be humming along... waiting for results.");

			// Each read starts at offset 0, so the printed times run from the start of the sort
			// and are not per slice.
			returnVals = dataSet.get(0, dataSet.size() / 10);
			System.out.println("10% sorted and returned in " + (System.currentTimeMillis() - start)
					+ " ms");

			returnVals = dataSet.get(0, dataSet.size() / 2);
			System.out.println("50% sorted and returned in " + (System.currentTimeMillis() - start)
					+ " ms");

			returnVals = dataSet.get(0, dataSet.size());

			end = System.currentTimeMillis();

			if (returnVals.length != dataSet.size()) {
				System.out.println("\nI didn't get all my numbers back. LIFE IS OVER!");
				System.exit(1);
			}
		} catch (Exception e) {
			System.out.println("Life is over.");
			e.printStackTrace();
			System.exit(1);
		}

		// lowest starts at 0, below any generated value, and afterwards holds the previous
		// element, so each step checks one adjacent pair.
		int lowest = 0;
		int current = 0;
		for (int i = 0; i < returnVals.length; i++) {
			current = ((Integer) returnVals[i]).intValue();

			if (current < lowest) {
				System.out.println("At " + i + ", " + current + " !< " + lowest);
				System.out.println("ERROR! Numbers out of order.  Life is over.");
				System.exit(1);
			}

			lowest = current;
		}

		System.out.println("\nTest complete.  Numbers merge-sorted successfully in "
				+ (end - start) + "ms!");
	}
}

/*
 * Builds an AggregateDataSet from six ArrayDataSets of 10, 20, 2, 20, 5 and 5 rows (62 in all). It
 * prints full reads and reads that cross set boundaries, then replaces the fourth set with a
 * smaller one and then a larger one, so later reads show the shifted offsets.
 */
package com.elratia.common.core.access.dataset;

public class AggregateTest {

	public static void main(String[] args) throws Exception {
		AggregateDataSet ads = new AggregateDataSet();
		ads.add(new ArrayDataSet(makeArray("A_", 10)));
		ads.add(new ArrayDataSet(makeArray("B_", 20)));
		ads.add(new ArrayDataSet(new String[] {"cold", "beer"}));
		ads.add(new ArrayDataSet(makeArray("C_", 20)));
		ads.add(new ArrayDataSet(makeArray("D_", 5)));
		ads.add(new ArrayDataSet(makeArray("E_", 5)));

		System.out.println("Test 1------------------");
		printArray(ads.get(0, ads.size()));
		// Rows 31 to 55 span three sets: "beer", then C_0 to C_19, then D_0 to D_3.
		printArray(ads.get(31, 25));
        printArray(ads.get(44, 10));

        System.out.println("Test 2------------------");
		// The aggregate shrinks to 47 rows, so D now starts at 37 and E at 42.
		ads.replace(3, new ArrayDataSet(makeArray("c____", 5)));
        printArray(ads.get(0, ads.size()));
        printArray(ads.get(31, 15));
        printArray(ads.get(36, 10));

        System.out.println("Test 3------------------");
        ads.replace(3, new ArrayDataSet(makeArray("XXX", 20)));
        printArray(ads.get(0, ads.size()));
        printArray(ads.get(31, 25));
        printArray(ads.get(44, 10));
	}

	private static String[] makeArray(String prefix, int numItems) {
		String[] rv = new String[numItems];
		for (int i=0 ; i < rv.length ; i++) {
			rv[i] = prefix + i;
		}
		return rv;
	}

	private static void printArray(Object[] array) {
		for (int i=0 ; i < array.length ; i++)
			System.out.println(i + ": " + array[i]);
		System.out.println();
	}

}

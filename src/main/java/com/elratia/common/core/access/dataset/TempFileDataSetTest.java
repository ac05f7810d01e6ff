/*
 * Exercises data-set wrappers: a TempFileDataSet spilling 250 Proxy rows under an AES key and read
 * through a CachingDataSet in pages, a SortedAggregateDataSet merging two sorted sources, and a
 * JoinedDataSet lining up rows from two sources by comparator. The remaining tests cover an empty
 * source, a bad row inside a join and a comparator that fails during the join. NATURAL supplies
 * the ordering for both sorting and joining.
 */
package com.elratia.common.core.access.dataset;

import com.elratia.common.core.access.BadDataArrayException;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.encryption.AESUtils;

import java.util.Comparator;

import junit.framework.TestCase;

/**
 * Data sets: an encrypted temp-file spill read back in pages, a background sorted merge and a join.
 */
public class TempFileDataSetTest extends TestCase {

    /**
     * Casting to raw Comparable lets one comparator serve both String and Object sets; an element
     * that is not Comparable fails here with ClassCastException.
     */
    private static final Comparator<Object> NATURAL = new Comparator<Object>() {
        @SuppressWarnings({ "unchecked", "rawtypes" })
        public int compare(Object o1, Object o2) {
            return ((Comparable) o1).compareTo(o2);
        }
    };

    public void testEncryptedSpillReadsBackInPages() throws Exception {
        Proxy[] array = new Proxy[250];
        for (int i = 0; i < array.length; i++) {
            array[i] = new Proxy();
            array[i].setName("name" + i);
            array[i].setDescription("secret" + i);
        }
        TempFileDataSet<Proxy> tds = new TempFileDataSet<Proxy>(new ArrayDataSet<Proxy>(array), AESUtils.init("test-passphrase"));
        CachingDataSet<Proxy> cds = new CachingDataSet<Proxy>(tds, 40, 3);
        try {
            assertEquals(250, cds.size());
            // Starting at 200 and asking for 50 rows reaches the last row, 249, so the tail of the
            // spill is read back, and the later get(7) reads near the start.
            Object[] page = cds.get(200, 50);
            for (int i = 0; i < page.length; i++) {
                // Read-back rows must be equal to the originals under Proxy.equals.
                assertEquals(array[200 + i], page[i]);
            }
            assertEquals(array[7], cds.get(7));
        } finally {
            cds.close();
        }
    }

    public void testSortedAggregateAndJoin() throws Exception {
        SortedAggregateDataSet<String> sads = new SortedAggregateDataSet<String>(NATURAL);
        sads.add(new ArrayDataSet<String>(new String[] { "B", "D", "F" }));
        sads.add(new ArrayDataSet<String>(new String[] { "A", "D", "G" }));
        // Both sources are added before the sort starts; the merge interleaves them and keeps the
        // duplicate D twice, giving six rows.
        sads.startSort();
        assertEquals("[A, B, D, D, F, G]", java.util.Arrays.toString(sads.get(0, sads.size())));
        sads.close();

        JoinedDataSet<String> jds = new JoinedDataSet<String>(NATURAL);
        jds.add(new ArrayDataSet<String>(new String[] { "B", "Q", "Z" }));
        jds.add(new ArrayDataSet<String>(new String[] { "A", "B", "Z" }));
        // Keys equal under the comparator share one row and a key found in one source only gets
        // null for the other: A gives [null, A], B gives [B, B], Q gives [Q, null] and Z gives [Z,
        // Z], so six inputs make four rows.
        jds.startJoin();
        assertEquals(4, jds.size());
        assertEquals("[null, A]", java.util.Arrays.toString(jds.getAll(0)));
        assertEquals("[B, B]", java.util.Arrays.toString(jds.getAll(1)));
        assertEquals("[Q, null]", java.util.Arrays.toString(jds.getAll(2)));
        jds.close();
    }

    public void testEmptySourceCanBeWrapped() throws Exception {
        // Built without a key; an empty source must still report size 0 and close.
        TempFileDataSet<Proxy> tds = new TempFileDataSet<Proxy>(new ArrayDataSet<Proxy>(new Proxy[0]));
        try {
            assertEquals(0, tds.size());
        } finally {
            tds.close();
        }
    }

    public void testJoinRecordsBadDataUnderItsRow() throws Exception {
        // The element at index 3 is a BadDataException in place of a row.
        Object[] rows = { "A", "B", "C", new BadDataException("bad row", "D", null), "E" };
        JoinedDataSet<Object> jds = new JoinedDataSet<Object>(NATURAL);
        jds.add(new ArrayDataSet<Object>(rows));
        try {
            // get(2, 2) asks for rows 2 and 3, which covers the bad one, so it throws
            // BadDataArrayException.
            jds.get(2, 2);
            fail("The bad row must be reported");
        } catch (BadDataArrayException expected) {
            // Row 3 is the second of the two rows asked for.
            assertEquals(1, expected.getErrors().getBadObjectCount());
            assertNotNull(expected.getErrors().getErrorsForIndex(1));
        } finally {
            jds.close();
        }
    }

    public void testFailedJoinIsNotReportedAsComplete() throws Exception {
        // Any comparison involving Q throws, so joining B, Q, Z against A, B, Z fails part way
        // through.
        Comparator<Object> failing = new Comparator<Object>() {
            public int compare(Object o1, Object o2) {
                if ("Q".equals(o1) || "Q".equals(o2)) {
                    throw new IllegalStateException("Q cannot be compared");
                }
                return NATURAL.compare(o1, o2);
            }
        };
        JoinedDataSet<String> jds = new JoinedDataSet<String>(failing);
        jds.add(new ArrayDataSet<String>(new String[] { "B", "Q", "Z" }));
        jds.add(new ArrayDataSet<String>(new String[] { "A", "B", "Z" }));
        try {
            // size is the first call on the set here, and the failed join must surface as
            // DataSetClosedException.
            jds.size();
            fail("A join that failed part way must not report its partial size");
        } catch (DataSetClosedException expected) {
        }
    }
}

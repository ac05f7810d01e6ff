/*
 * Sorts four proxies by name descending and then by description ascending. It sorts first as text
 * without case, then as numbers, and finally by name ascending with case.
 */
package com.elratia.common.core.util;

import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.busobj.ProxyComparator;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;

import java.util.Arrays;

import junit.framework.TestCase;

/**
 * Sorting through a GenericComparator: direction, secondary sort, case and numeric order.
 */
public class GenericComparatorTest extends TestCase {

    private static Proxy proxy(String name, String description) {
        Proxy p = new Proxy();
        p.setName(name);
        p.setDescription(description);
        return p;
    }

    private static String names(Proxy[] array) {
        StringBuilder sb = new StringBuilder();
        for (Proxy p : array) {
            sb.append(p.getName()).append('/').append(p.getDescription()).append(' ');
        }
        return sb.toString().trim();
    }

    public void testSortRules() {
        Proxy[] array = { proxy("b", "2"), proxy("A", "1"), proxy("b", "10"), proxy("a", "3") };

        GenericSortField byName = new GenericSortField(Proxy.SORT_NAME, SortField.DESCENDING);
        GenericSortField thenDescription = new GenericSortField(Proxy.SORT_DESCRIPTION, SortField.ASCENDING);
        byName.setSecondarySort(thenDescription);

        // Without case, "A" and "a" tie on name and fall through to the description, and as text
        // "10" sorts before "2". This gives b/10 b/2 A/1 a/3.
        ProxyComparator caseless = new ProxyComparator(byName, false);
        Arrays.sort(array, caseless);
        assertEquals("b/10 b/2 A/1 a/3", names(array));

        // With numeric sort the descriptions compare as 2 < 10, so only the b pair swaps; the
        // names are not numeric and still compare as text.
        caseless.setNumericSort(true);
        Arrays.sort(array, caseless);
        assertEquals("b/2 b/10 A/1 a/3", names(array));

        // Case-sensitive ascending text order puts uppercase "A" ahead of every lowercase name.
        Arrays.sort(array, new ProxyComparator(new GenericSortField(Proxy.SORT_NAME, SortField.ASCENDING), true));
        assertEquals("A", array[0].getName());
    }
}

package com.elratia.common.core.util;

import java.util.Comparator;

import com.elratia.common.core.filter.SortField;

/**
 * Compares objects by the string values of their sort fields, following the sort direction and
 * the secondary sort chain. Subclasses supply the value of each field.
 */
public abstract class GenericComparator implements Comparator<Object> {

    private final SortField sortField;
    private final boolean caseSensitive;
    /**
     * Defaults to text order and can be changed after construction.
     */
    private boolean numericSort = false;

    public GenericComparator(SortField sortField, boolean caseSensitive) {
        this.sortField = sortField;
        this.caseSensitive = caseSensitive;
    }

    /**
     * @return the value of the given sort field of the object
     */
    protected abstract String getCompareValue(Object o, int field);

    /**
     * Compares the values as numbers (non-numeric values sort first) instead of text.
     */
    public void setNumericSort(boolean numericSort) {
        this.numericSort = numericSort;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Fields are tried along the secondary chain until one differs. That first difference
        // decides, negated when the field is descending.
        for (SortField sort = sortField; sort != null; sort = sort.getSecondarySort()) {
            int rc = compareValues(getCompareValue(o1, sort.getField()), getCompareValue(o2, sort.getField()));
            if (rc != 0) {
                return sort.isDescending() ? -rc : rc;
            }
        }
        return 0;
    }

    private int compareValues(String s1, String s2) {
        // Nulls sort before any value.
        if (s1 == null || s2 == null) {
            // Worked: null vs "x" gives 0 - 1 = -1, and both null give 0. Because compare negates
            // rc, nulls sort last on a descending field.
            return (s1 == null ? 0 : 1) - (s2 == null ? 0 : 1);
        }
        if (numericSort) {
            Double d1 = toNumber(s1);
            Double d2 = toNumber(s2);
            if (d1 != null && d2 != null) {
                return d1.compareTo(d2);
            }
            if (d1 != null || d2 != null) {
                // A numeric value sorts after a non-numeric one. If neither parses, the text
                // comparison below decides.
                return d1 == null ? -1 : 1;
            }
        }
        return caseSensitive ? s1.compareTo(s2) : s1.compareToIgnoreCase(s2);
    }

    private static Double toNumber(String s) {
        try {
            // Surrounding spaces are ignored, so " 10 " parses as 10.0.
            return Double.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

/*
 * Presents a wrapped AbstractTableModel in sorted order by keeping an index array that maps each
 * displayed row to a row of the wrapped model. sortByColumn stores the column and direction, runs
 * a stable merge sort over that array using compareRowsByColumn, then fires change events on the
 * wrapped model. getValueAt, setValueAt and isCellEditable translate rows through the same array.
 * While the array length differs from the wrapped row count, reads return a blank and writes are
 * dropped. reallocateIndexes, reset or tableChanged realigns the array, which also restores the
 * unsorted identity order.
 */
package com.elratia.common.client.components.table.deprecated;

import java.util.Date;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

public class SortTableModel extends AbstractTableModel {
    /**
     * Row counts, column metadata and cell values come from this model, and every event this class
     * fires is fired on it rather than on this object.
     */
    protected AbstractTableModel model;

    /**
     * Entry i is the wrapped-model row shown at sorted position i; IndexOK requires its length to
     * equal the wrapped row count.
     */
    private int[] indexes;

    private int sortByCol = 0;

    private boolean ascending = true;

    private static final Logger logger = Logger.getLogger(SortTableModel.class);

    /**
     * Leaves model null, so setModel must come first; until then only getRowCount and
     * getColumnCount work, reporting 0.
     */
    public SortTableModel() {
        indexes = new int[0];
        sortByCol = 0;
        ascending = true;
    }

    public SortTableModel(AbstractTableModel model) {
        setModel(model);
    }

    /**
     * Restores the identity order, discarding any sort, then announces both a structure and a data
     * change.
     */
    public void reset() {
        reallocateIndexes(model.getRowCount());
        model.fireTableStructureChanged();
        model.fireTableDataChanged();
    }

    public int getSortByCol() {
        return this.sortByCol;
    }

    public boolean getIsAscending() {
        return this.ascending;
    }

    public void setSortByColumn(int sortByCol) {
        this.sortByCol = sortByCol;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public void setModel(AbstractTableModel model) {
        this.model = model;
        // A null model fails here with a NullPointerException.
        reallocateIndexes(model.getRowCount());
    }

    public int getRealRowNumber(int row) {
        if (row < this.indexes.length) {
            return this.indexes[row];
        } else {
            throw new RuntimeException("Sorted row " + row + " is not within valid range (0-" + indexes.length + ").");
        }
    }

    /**
     * Takes wrapped-model rows, not sorted positions, and picks the branch by the declared column
     * class rather than the runtime values.
     */
    public int compareRowsByColumn(int row1, int row2, int column) {
        Class columnClass = model.getColumnClass(column);
        Object obj1 = model.getValueAt(row1, column);
        Object obj2 = model.getValueAt(row2, column);
        if ((obj1 == null) || (obj2 == null)) {
            // A lone null counts as smaller: with obj2 null the result is -1, which compare
            // negates for ascending order, so null rows sort first.
            return chkResult((obj1 == null) && (obj2 == null), obj2 == null);
        }
        // Matches classes whose direct superclass is Number, such as Integer or Double, widening
        // both values to double.
        if (columnClass.getSuperclass() == Number.class) {
            double n1 = ((Number) obj1).doubleValue();
            double n2 = ((Number) obj2).doubleValue();
            return chkResult(n1 == n2, n1 > n2);
        } else if (columnClass == Date.class) {
            long t1 = ((Date) obj1).getTime();
            long t2 = ((Date) obj2).getTime();
            return chkResult(t1 == t2, t1 > t2);
        } else if (columnClass == String.class) {
            // Case-insensitive, so "apple" and "APPLE" compare equal.
            int result = ((String) obj1).toUpperCase().compareTo(((String) obj2).toUpperCase());
            return chkResult(result == 0, result > 0);
        } else if (columnClass == Boolean.class) {
            boolean b1 = ((Boolean) obj1).booleanValue();
            boolean b2 = ((Boolean) obj2).booleanValue();
            // Unequal values give -1 when b2 is true, so in ascending order true rows sort before
            // false ones.
            return chkResult(b1 == b2, b2);
        } else {
            int result = obj1.toString().toUpperCase().compareTo(obj2.toString().toUpperCase());
            return chkResult(result == 0, result > 0);
        }
    }

    /**
     * Inverted from the Comparator convention: a greater first value gives -1, a smaller one 1.
     */
    public int chkResult(boolean thisEquals, boolean thisGreater) {
        if (thisEquals) {
            return 0;
        }
        if (thisGreater) {
            return -1;
        }
        return 1;
    }

    /**
     * Negating when ascending turns chkResult's inverted sign into normal order: 5 against 3 gives
     * -1, returned as 1, so the 5 row goes after the 3 row.
     */
    public int compare(int row1, int row2) {
        for (int i = 0; i <= sortByCol; i++) {
            int result = compareRowsByColumn(row1, row2, sortByCol);
            if (result != 0) {
                return ascending ? -result : result;
            }
        }
        return 0;
    }

    public void reallocateIndexes(int rowCount) {
        int count = rowCount;
        // The identity mapping, e.g. {0, 1, 2} for 3 rows, drops any previous sort.
        indexes = new int[rowCount];
        for (int i = 0; i < count; i++) {
            indexes[i] = i;
        }
    }

    /**
     * Realigns only when the row count changed, forwards the event, then re-sorts with the stored
     * column and direction.
     */
    public void tableChanged(TableModelEvent e) {
        if (!IndexOK()) {
            reallocateIndexes(model.getRowCount());
        }
        model.fireTableChanged(e);
        sortByColumn(getSortByCol(), getIsAscending());
    }

    public boolean IndexOK() {
        if (indexes.length != model.getRowCount()) {
            logger.debug("Sorter index is misaligned with Model - " + model.getRowCount() + " index=" + indexes.length);
            return false;
        }
        return true;
    }

    public void sort() {
        if (IndexOK()) {
            // The clone is the source buffer; the index itself receives the final order.
            shuttlesort(indexes.clone(), indexes, 0, indexes.length);
        }
    }

    // Merge sort of the row indexes in [low, high), reading from 'from' and writing into 'to'.
    public void shuttlesort(int[] from, int[] to, int low, int high) {
        if (high - low < 2) {
            return;
        }
        int middle = (low + high) / 2;
        // Each half is sorted with the buffers swapped, leaving the sorted halves in 'from' ready
        // to merge into 'to'.
        shuttlesort(to, from, low, middle);
        shuttlesort(to, from, middle, high);

        int p = low;
        int q = middle;

        // With four or more entries, if the last left entry orders no later than the first right
        // one, halves holding values 1,3 and 5,7 are copied across unmerged.
        if (high - low >= 4 && compare(from[middle - 1], from[middle]) <= 0) {
            for (int i = low; i < high; i++) {
                to[i] = from[i];
            }
            return;
        }

        for (int i = low; i < high; i++) {
            // Ties take the left half, keeping equal rows in their earlier relative order.
            if (q >= high || p < middle && compare(from[p], from[q]) <= 0) {
                to[i] = from[p++];
            } else {
                to[i] = from[q++];
            }
        }
    }

    public Object getValueAt(int row, int column) {
        Object o = null;
        if (IndexOK()) {
            o = model.getValueAt(indexes[row], column);
        }
        // Null cells and a misaligned index both yield a single space, so findValue always has a
        // first character to read.
        if (o == null) {
            o = new String(" ");
        }
        return o;
    }

    public void setValueAt(Object o, int row, int column) {
        if (IndexOK()) {
            model.setValueAt(o, indexes[row], column);
        }
    }

    public void sortByColumn(int column) {
        sortByColumn(column, true);
    }

    /**
     * Synchronized, so concurrent calls cannot interleave the field updates and sort; a HEADER_ROW
     * event makes a JTable treat the change as structural.
     */
    public synchronized void sortByColumn(int column, boolean ascending1) {
        sortByCol = column;
        ascending = ascending1;
        sort();
        model.fireTableChanged(new TableModelEvent(model));
        model.fireTableChanged(new TableModelEvent(model, TableModelEvent.HEADER_ROW));
    }

    public AbstractTableModel getModel() {
        return model;
    }

    public int getRowCount() {
        if (model == null) {
            return 0;
        } else {
            return model.getRowCount();
        }
    }

    public int getColumnCount() {
        if (model == null) {
            return 0;
        } else {
            return model.getColumnCount();
        }
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Class<?> getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        // Goes through getRealRowNumber, so rows past the index throw instead of reading as blank.
        return model.isCellEditable(getRealRowNumber(row), column);
    }

    /**
     * Binary-searches the first upper-cased character of each cell in the stored sort direction
     * and returns a sorted position; zero or one row, or a misaligned index, gives 0.
     */
    public int findValue(char value, int column) {
        int result = 0;
        int rows = model.getRowCount();
        int position = rows - 1;
        int high = position + 1;
        int low = 0;
        char tChar = value;
        if (IndexOK()) {
            if (low + 1 >= high)
            {
                result = 0;
            } else {
                do {
                    // Ascending A,B,C,D with 'C': position 2 reads 'C' so high=2; position 1 reads
                    // 'B' so low=1; the result is 2, the 'C' row.
                    position = (low + high) / 2;
                    char value1 = Character.toUpperCase(getValueAt(position, column).toString().charAt(0));
                    if ((value1 < value) && ascending || (value1 > value && !ascending)) {
                        low = position;
                    } else {
                        high = position;
                    }
                    result = high;
                    // High stays at rows until it first moves; for A,B,C,D and 'Z' low climbs to 3
                    // and this clamps the result to 3.
                    if (result > rows - 1) {
                        if ((value1 < value) && ascending || (value1 > value && !ascending)) {
                            result = rows - 1;
                        } else {
                            result = 0;
                        }
                    }
                } while (low + 1 < high);
            }
        }
        // A result of 1 cannot tell whether row 0 already matches; for B,C,D,E and 'A' high falls
        // to 1 and this check returns 0.
        if (result == 1) {
            char value2 = Character.toUpperCase(getValueAt(0, column).toString().charAt(0));
            if ((value2 >= value) && ascending || (value2 <= value && !ascending)) {
                result = 0;
            }
        }
        return result;
    }

    //
    // Copy of findValue, but for sorts done from high to low.
    //
    public int findValueDescending(char value, int column) {
        int result = 0;
        int rows = model.getRowCount();
        int position = rows - 1;
        int high = position + 1;
        int low = 0;
        char tChar = value;
        if (IndexOK()) {
            if (low + 1 >= high)
            {
                result = 0;
            } else {
                do {
                    position = (low + high) / 2;
                    char value1 = Character.toUpperCase(getValueAt(position, column).toString().charAt(0));
                    if (value1 > value) {
                        low = position;
                    } else {
                        high = position;
                    }
                    result = high;
                    if (result > rows - 1) {
                        if (value1 > value) {
                            result = rows - 1;
                        } else {
                            result = 0;
                        }
                    }
                } while (low + 1 < high);
            }
        }
        if (result == 1) {
            char value2 = Character.toUpperCase(getValueAt(0, column).toString().charAt(0));
            if (value2 <= value) {
                result = 0;
            }
        }
        return result;
    }
}

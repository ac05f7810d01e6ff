/*
 * Wraps another table model and presents its rows in sorted order through an array of row indexes,
 * leaving the wrapped rows unmoved. Reads and writes go through that array to the real row.
 * sortByColumn stores the column and direction, merge-sorts the indexes and fires change events on
 * the wrapped model. The index array has to be rebuilt with reallocateIndexes or reset whenever
 * the row count changes. Until then, IndexOK fails, sorting is skipped, and getValueAt returns a
 * blank. findValue and findValueDescending binary-search the sorted view by the first letter of a
 * column.
 */
package com.elratia.common.client.components.table.deprecated;

import java.util.Date;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

public class SortTableModel extends AbstractTableModel {

    /**
     * The wrapped model; every row count, value and event is taken from or sent to it.
     */
    protected AbstractTableModel model;
    /**
     * indexes[i] is the wrapped-model row shown at view row i, so an identity array means unsorted
     * order.
     */
    private int indexes[];
    private int sortByCol;
    private boolean ascending = true;

    private static final Logger logger = Logger.getLogger(SortTableModel.class);
    
    /**
     * This leaves model null, so setModel must be called before anything other than the count
     * methods is used.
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
     * Restores the unsorted identity order and tells the wrapped model's listeners that both its
     * structure and data changed.
     */
    public void reset() {     
        reallocateIndexes(this.model.getRowCount());
        this.model.fireTableStructureChanged();
        this.model.fireTableDataChanged();
    }
    public int getSortByCol() {
        return sortByCol;
    }

    public boolean getIsAscending() {
        return ascending;
    }

    public void setSortByColumn(int col) {
        this.sortByCol = col;
    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    /**
     * The index array is rebuilt in identity order to match the new model's row count.
     */
    public void setModel(AbstractTableModel model) {
        this.model = model;
        reallocateIndexes(model.getRowCount());
    }

    /**
     * Maps a view row to a wrapped-model row, throwing for a row at or past the index length.
     */
    public int getRealRowNumber(int row) {
        if (row < indexes.length) {
            return indexes[row];
        } else {
            throw new RuntimeException("Sorted row " + row + " is not within valid range (0-" + indexes.length + ").");
        }
    }

    /**
     * Returns -1 when row1's value is greater, 1 when smaller and 0 when equal, which is the
     * reverse of natural order; compare flips it back for ascending sorts.
     */
    public int compareRowsByColumn(int row1, int row2, int column) {

        Class type = model.getColumnClass(column);
        Object o1 = model.getValueAt(row1, column);
        Object o2 = model.getValueAt(row2, column);

        // If both values are null, return 0.
        if (o1 == null || o2 == null) {
            // With one null, chkResult returns -1 when o2 is the null one, so a non-null value
            // counts as greater and nulls sort first when ascending.
            return chkResult(o1 == null && o2 == null, o2 == null);
        } else if (type.getSuperclass() == Number.class) {
            double d1 = ((Number) o1).doubleValue();
            double d2 = ((Number) o2).doubleValue();
            return chkResult(d1 == d2, d1 > d2);
        } else if (type == Date.class) {
            long n1 = ((Date) o1).getTime();
            long n2 = ((Date) o2).getTime();
            return chkResult(n1 == n2, n1 > n2);
        } else if (type == String.class) {
            int result = ((String) o1).toUpperCase().compareTo(((String) o2).toUpperCase());
            return chkResult(result == 0, result > 0);
        } else if (type == Boolean.class) {
            boolean b1 = ((Boolean) o1).booleanValue();
            boolean b2 = ((Boolean) o2).booleanValue();
            // Passing b2 makes false count as greater than true, so true rows come first in an
            // ascending sort.
            return chkResult(b1 == b2, b2); // Can't determine greater than or less than for Boolean.
        } else {
            int result = o1.toString().toUpperCase().compareTo(o2.toString().toUpperCase());
            return chkResult(result == 0, result > 0);
        }
    }

    // Parameters are expected to be results of a comparison function.
    public int chkResult(boolean b1, boolean b2) {
        // Maps an equality flag and a greater-than flag to 0, -1 or 1, with equality checked
        // first.
        if (b1) {
            return 0;
        }
        if (b2) {
            return -1;
        }
        return 1;
    }

    /**
     * When ascending the sign is negated, so if row1 holds 5 and row2 holds 3, compareRowsByColumn
     * gives -1 and compare gives 1, putting row2 first.
     */
    public int compare(int row1, int row2) {
        int result = -1;
        for (int level = 0; level <= sortByCol; level++) {
            result = compareRowsByColumn(row1, row2, sortByCol);
            if (result != 0) {
                return ascending ? -result : result;
            }
        }
        return 0;
    }

    /**
     * Replaces the indexes with 0..indexSize-1, discarding any sort order.
     */
    public void reallocateIndexes(int indexSize) {
        int len = indexSize;
        indexes = new int[len];

        for (int i = 0; i < len; i++) {
            indexes[i] = i;
        }
    }

    /**
     * Forwards the event to the wrapped model first, then rebuilds the identity order and re-sorts
     * with the stored column and direction.
     */
    public void tableChanged(TableModelEvent e) {
        model.fireTableChanged(e);
        reallocateIndexes(model.getRowCount());
        sortByColumn(getSortByCol(), getIsAscending());
    }

    public boolean IndexOK() {
        // A length mismatch means rows were added or removed since the indexes were built.
        if (indexes.length != model.getRowCount()) {
            logger.debug("Sorter index is misaligned with Model - " + model.getRowCount() + " index=" + indexes.length);
            return false;
        }
        return true;
    }

    public void sort() {
        if (IndexOK()) {
            // The clone is the source and the live array receives the merged result, so the
            // indexes are sorted in place.
            shuttlesort(this.indexes.clone(), this.indexes, 0, this.indexes.length);
        }
    }

    /**
     * This is a top-down merge sort that alternates the roles of the two arrays at each level, so
     * both must start with the same contents. Ties take the left element, which keeps the sort
     * stable.
     */
    public void shuttlesort(int from[], int to[], int low, int high) {
        if (high - low < 2) {
            return;
        }
        int middle = (low + high) / 2;
        shuttlesort(to, from, low, middle);
        shuttlesort(to, from, middle, high);

        int p = low;
        int q = middle;


        // If the last element of the left half already precedes the first of the right half, the
        // halves are copied instead of merged; this only applies to ranges of four or more.
        if (high - low >= 4 && compare(from[middle - 1], from[middle]) <= 0) {
            for (int i = low; i < high; i++) {
                to[i] = from[i];
            }
            return;
        }

        for (int i = low; i < high; i++) {
            // The right half's element is taken when the left half is used up or when the left
            // element compares greater.
            if (q < high && (p >= middle || compare(from[p], from[q]) > 0)) {
                to[i] = from[q++];
            } else {
                to[i] = from[p++];
            }
        }
    }

    /**
     * A misaligned index also leaves cell null, so the view then shows a blank rather than a
     * wrongly mapped value.
     */
    public Object getValueAt(int row, int col) {
        Object cell = null;
        if (IndexOK()) {
            cell = model.getValueAt(indexes[row], col);
        }
        if (cell == null) {   // Prevent cell from being null, in case data has not be set yet.
            cell = new String(" ");
        }
        return cell;
    }

    /**
     * Writes are silently dropped while the index is misaligned.
     */
    public void setValueAt(Object aValue, int row, int col) {
        if (IndexOK()) {
            model.setValueAt(aValue, indexes[row], col);
        }
    }

    public void sortByColumn(int col) {
        sortByColumn(col, true);
    }

    // Sorts by column number, in either ascending or descending order.
    // First param is the column number, second is true if sorting in ascending order.
    public synchronized void sortByColumn(int col, boolean isAscending) {
        // This is synchronized, so two sorts on the same instance cannot interleave their updates
        // to the column, direction and index array.
        this.sortByCol = col;
        this.ascending = isAscending;
        sort();
        // The events are fired on the wrapped model, so only its listeners are notified; the
        // second event marks the header row as changed.
        model.fireTableChanged(new TableModelEvent(model));
        model.fireTableChanged(new TableModelEvent(model,TableModelEvent.HEADER_ROW));
    }

    public AbstractTableModel getModel() {
        return model;
    }

    /**
     * A null model reports no rows and no columns, but most other methods dereference it.
     */
    public int getRowCount() {
        return (model == null) ? 0 : model.getRowCount();
    }

    public int getColumnCount() {
        return (model == null) ? 0 : model.getColumnCount();
    }

    public String getColumnName(int col) {
        return model.getColumnName(col);
    }

    public Class<?> getColumnClass(int col) {
        return model.getColumnClass(col);
    }

    /**
     * Editability is asked for the real row, not the view row.
     */
    public boolean isCellEditable(int row, int col) {
        return model.isCellEditable(getRealRowNumber(row), col);
    }

    /**
     * Binary search over the sorted view for the first row whose upper-cased first character is
     * not before value in the current direction. The value itself is not upper-cased. It returns 0
     * when nothing matches or when the model has fewer than two rows.
     */
    public int findValue(char value, int col) {
        int retValue = 0;
        int Max = model.getRowCount() - 1;
        int L = 0;
        int U = Max + 1;                   // One beyond "U"ppermost position to search
        int M;                     // "M"iddle position (to be searched)
        char T = value;            // Current "T"est value

        if (IndexOK()) {
            if (L + 1 >= U) {
                // If errorCondition then return 0
                return 0;
            } else {
                do {
                    // Loop ends when "L" and "U" pull together
                    M = (L + U) / 2;
                    // The cell text's first character is read through getValueAt, so a null cell
                    // is read as the blank " ".
                    T = Character.toUpperCase(getValueAt(M, col).toString().charAt(0));
                    if ((T < value && ascending) ||
                            (T > value && !ascending)) {
                        L = M;
                    } else // Target is in lower 1/2
                    {
                        U = M;
                    }

                    // For example, ascending rows starting A, B, C, D with value 'C': M=2 finds C
                    // so U=2, then M=1 finds B so L=1, the loop ends and 2 is returned.
                    retValue = U;
                    if (retValue > Max) {
                        if ((T < value && ascending) ||
                                (T > value && !ascending)) {
                            retValue = Max;
                        // Next beyond last
                        } else {
                            retValue = 0;
                        }  // Not found

                    }
                } while (!(L + 1 >= U));

            }

        }
        // The search never probes row 0 as its answer, so a result of 1 is checked against row 0,
        // and if row 0 already qualifies the result becomes 0.
        if (retValue == 1) { // Check first element for reverse ascending search
            T = Character.toUpperCase(getValueAt(0, col).toString().charAt(0));
            if ((T >= value && ascending) ||
                    (T <= value && !ascending)) {
                retValue = 0;
            } // Not found
        }
        return retValue;
    }

    /**
     * Same search as findValue with the descending rule fixed, whatever the stored direction.
     */
    public int findValueDescending(char value, int col) {
        int retValue = 0;
        int Max = model.getRowCount() - 1;
        int L = 0;
        int U = Max + 1;          // One beyond "U"ppermost position to search
        int M;                     // "M"iddle position (to be searched)
        char T = value;            // Current "T"est value

        if (IndexOK()) {
            if (L + 1 >= U) {
                // If errorCondition then return 0
                return 0;
            } else {
                do {
                    // Loop ends when "L" and "U" pull together
                    M = (L + U) / 2;
                    T = Character.toUpperCase(getValueAt(M, col).toString().charAt(0));
                    // Rows whose first letter is greater than value lie above the target in a
                    // descending view.
                    if (T > value) {
                        L = M;
                    } else // Target is in lower 1/2
                    {
                        U = M;
                    }

                    retValue = U;
                    if (retValue > Max) {
                        if (T > value) {
                            retValue = Max;
                        // Next beyond last
                        } else {
                            retValue = 0;
                        }
                    }
                } while (!(L + 1 >= U));



            }

        }
        // If row 0's letter is already at or below value, row 0 is the match and 0 is returned.
        if (retValue == 1) { // Check first element for reverse ascending search
            T = Character.toUpperCase(getValueAt(0, col).toString().charAt(0));
            if (T <= value) {
                retValue = 0; // Not found

            }
        }
        return retValue;
    }
}

/*
 * Mutable bean for one column. The sort field holds ASCENDING, DESCENDING, NONE or NOTSORTABLE,
 * and getSortKey maps that direction onto whichever of the two stored integer keys applies.
 */
package com.elratia.common.client.util;

/**
 * Holds the display and sort settings of a table column.
 **/
public class ColumnData {

    public final static int ASCENDING = 1;
    public final static int DESCENDING = -1;
    public final static int NONE = 0;

    public final static int NOTSORTABLE = 2;// Sort value of a column that cannot be sorted.

    private String title;
    private int width;
    private int alignment;
    private boolean editable;
    private int sort;
    private String sortField;
    /**
     * Keys returned by getSortKey for an ascending or a descending sort respectively.
     */
    private int ascendingKey;
    private int descendingKey;

    /**
     * Leaves sort at 0 (NONE), so a column built this way counts as sortable, with a null title
     * and sort field.
     */
    public ColumnData() {}

    public ColumnData(String title, int width, int alignment, boolean editable,
                      int sort, String sortField, int ascendingKey, int descendingKey) {
        this.title = title;
        this.width = width;
        this.alignment = alignment;
        this.editable = editable;
        this.sort = sort;
        this.sortField = sortField;
        this.ascendingKey = ascendingKey;
        this.descendingKey = descendingKey;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }

    public void setWidth(int width) {
        this.width = width;
    }
    public int getWidth() {
        return width;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }
    public int getAlignment() {
        return alignment;
    }

    /**
     * Only the exact value 2 marks a column unsortable. NONE, both directions and any unexpected
     * number all count as sortable.
     */
    public boolean isSortable() {
        return sort != ColumnData.NOTSORTABLE; // value of "2"
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
    public boolean isEditable() {
        return editable;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
    public int getSort() {
        return sort;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }
    public String getSortField() {
        return sortField;
    }

    public void setAscendingKey(int ascendingKey) {
        this.ascendingKey = ascendingKey;
    }
    public int getAscendingKey() {
        return ascendingKey;
    }

    public void setDescendingKey(int descendingKey) {
        this.descendingKey = descendingKey;
    }
    public int getDescendingKey() {
        return descendingKey;
    }
    
    /**
     * With sort at -1 this returns descendingKey, and at 1 it returns ascendingKey. NONE,
     * NOTSORTABLE or any other value return 0, which callers cannot tell apart from a stored key
     * of 0.
     */
    public int getSortKey() {
       switch (this.getSort()) {
          case DESCENDING: return this.descendingKey;
          case ASCENDING: return this.ascendingKey;
       }
       return NONE;
    }
}

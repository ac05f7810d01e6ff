/*
 * Supplies a read-only Swing table model that shows one spooled file per row, reading
 * OS400SpooledFileProxy objects from a CachingDataSet through the DataSetTableModel base class.
 * The COL_ constants index three parallel structures at once: the localized headings array, the
 * columnDefs array built in the constructor, and the switch in getValueForColumn, so a column's
 * position must agree in all three. overrideSortFieldForColumn maps most columns to a numbered
 * sort field, and every edit path either reports false or throws.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400SpooledFileProxy;
import com.elratia.common.client.components.table.ColumnDefinition;
import com.elratia.common.client.components.table.DataSetTableModel;
import com.elratia.common.client.components.table.LocalizedRenderer;
import com.elratia.common.client.components.table.MixedColumnRenderer;
import com.elratia.common.core.access.dataset.CachingDataSet;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import javax.swing.SwingConstants;

public class SpoolFileListTM extends DataSetTableModel {
    /**
     * Column positions; each value is both the index into headings and columnDefs and the case
     * label used for cell values and sorting, so changing one means reordering headings to match.
     */
    public static final int COL_CREATION_DATE = 0;

    public static final int COL_FILE = 1;
    public static final int COL_QUEUE = 2;
    public static final int COL_USER_DATA = 3;
    public static final int COL_USER = 4;
    public static final int COL_JOB_NAME = 5;
    public static final int COL_JOB_NUMBER = 6;
    public static final int COL_FILE_NUMBER = 7;
    public static final int COL_STATUS = 8;
    public static final int COL_TOTAL_PAGES = 9;
    public static final int COL_PRIORITY = 10;
    public static final int COL_FORM_TYPE = 11;
    public static final int COL_SIZE = 12;
    public static final int COL_COPY = 13;
    public static final int COL_ASP = 14;

    /**
     * Must stay declared above headings: static fields initialize in textual order, and headings
     * calls rbh.getText while it is being built, so a later rbh would still be null then.
     */
    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(SpoolFileListTM.class.getName());

    /**
     * One renderer per alignment is shared by every column of that kind; text columns go left and
     * numeric strings go right.
     */
    private MixedColumnRenderer leftrenderer = new MixedColumnRenderer(SwingConstants.LEFT);
    private MixedColumnRenderer rightrenderer = new MixedColumnRenderer(SwingConstants.RIGHT);
    private LocalizedRenderer dateRenderer = new LocalizedRenderer();

    /**
     * Sized from headings.length, which works because the static headings are filled when the
     * class loads, before any instance field; the constructor fills every one of the 15 slots.
     */
    private ColumnDefinition[] columnDefs = new ColumnDefinition[headings.length];

    public SpoolFileListTM(CachingDataSet dataSet) {
        super(dataSet);

        // Each definition takes the localized heading, a width, a boolean flag and a renderer;
        // only the creation date uses the date renderer, while file number, pages, size, copies,
        // priority, job number and ASP are right-aligned.
        columnDefs[COL_FILE] = new ColumnDefinition(headings[COL_FILE], 80, true, leftrenderer);
        columnDefs[COL_FILE_NUMBER] = new ColumnDefinition(headings[COL_FILE_NUMBER], 100, true, rightrenderer);
        columnDefs[COL_QUEUE] = new ColumnDefinition(headings[COL_QUEUE], 230, true, leftrenderer);
        columnDefs[COL_USER] = new ColumnDefinition(headings[COL_USER], 80, true, leftrenderer);
        columnDefs[COL_USER_DATA] = new ColumnDefinition(headings[COL_USER_DATA], 100, true, leftrenderer);
        columnDefs[COL_STATUS] = new ColumnDefinition(headings[COL_STATUS], 80, true, leftrenderer);
        columnDefs[COL_TOTAL_PAGES] = new ColumnDefinition(headings[COL_TOTAL_PAGES], 100, true, rightrenderer);
        columnDefs[COL_SIZE] = new ColumnDefinition(headings[COL_SIZE], 80, true, rightrenderer);
        columnDefs[COL_COPY] = new ColumnDefinition(headings[COL_COPY], 70, true, rightrenderer);
        columnDefs[COL_FORM_TYPE] = new ColumnDefinition(headings[COL_FORM_TYPE], 90, true, leftrenderer);
        columnDefs[COL_PRIORITY] = new ColumnDefinition(headings[COL_PRIORITY], 110, true, rightrenderer);
        columnDefs[COL_CREATION_DATE] = new ColumnDefinition(headings[COL_CREATION_DATE], 130, true, dateRenderer);
        columnDefs[COL_JOB_NAME] = new ColumnDefinition(headings[COL_JOB_NAME], 100, true, leftrenderer);
        columnDefs[COL_JOB_NUMBER] = new ColumnDefinition(headings[COL_JOB_NUMBER], 100, true, rightrenderer);
        columnDefs[COL_ASP] = new ColumnDefinition(headings[COL_ASP], 60, true, rightrenderer);
    }

    /**
     * Always false, matching setValueAt, which throws if it is called anyway.
     */
    public boolean isCellEditable(int row, int col) {
        return false;
    }

    /**
     * Order must match the COL_ constants: entry 0 is the creation date heading and entry 14 the
     * ASP heading; getColumnCount returns the length, 15.
     */
    public static final String[] headings = {
        rbh.getText("creationDate"),
        rbh.getText("file"),
        rbh.getText("outputQueue"),
        rbh.getText("userData"),
        rbh.getText("user"),
        rbh.getText("jobName"),
        rbh.getText("jobNumber"),
        rbh.getText("fileNumber"),
        rbh.getText("status"),
        rbh.getText("totalPages"),
        rbh.getText("outputPriority"),
        rbh.getText("formType"),
        rbh.getText("size"),
        rbh.getText("copies"),
        rbh.getText("Asp")
    };

    public String getColumnName(int col) {
        return headings[col];
    }

    public int getColumnCount() {
        return headings.length;
    }

    public OS400SpooledFileProxy getRow(int index) {
        return (OS400SpooledFileProxy)getSafely(index, OS400SpooledFileProxy.class);
    }

    /**
     * A null row yields the localized noData text for any column, returning before the cast below
     * can run.
     */
    public Object getValueForColumn(Object row, int col) {
        if (row == null) return rbh.getText("noData");

        OS400SpooledFileProxy entry = (OS400SpooledFileProxy)row;

        switch (col) {
                case COL_CREATION_DATE:
                    return entry.getDateFileOpened();
                case COL_FILE:
                    return entry.getSpooledFileName();
                case COL_QUEUE:
                    // Joined as library/queue, for example library QGPL and queue PRT01 give
                    // QGPL/PRT01.
                    return entry.getOutputQueueLibrary() + "/" + entry.getOutputQueue();
                case COL_USER_DATA:
                    return entry.getUserData();
                case COL_USER:
                    return entry.getJobUser();
                case COL_JOB_NAME:
                    return entry.getJobName();
                case COL_JOB_NUMBER:
                    return entry.getJobNumber();
                case COL_FILE_NUMBER:
                    // Numeric values are converted to strings here, so the cell receives text
                    // rather than numbers.
                    return String.valueOf(entry.getSpooledFileNumber());
                case COL_STATUS:
                    return entry.getStatusAsString();
                case COL_TOTAL_PAGES:
                    // A page count of 0 shows the localized open text; any other count, for
                    // example 12, shows as 12.
                    if (entry.getTotalPages() == 0) return rbh.getText("open"); else return String.valueOf(entry.getTotalPages());
                case COL_PRIORITY:
                    return String.valueOf(entry.getOutputPriority());
                case COL_FORM_TYPE:
                    return entry.getFormType();
                case COL_SIZE:
                    return String.valueOf(entry.getSize());
                case COL_COPY:
                    return String.valueOf(entry.getCopiesLeftToPrint());
                case COL_ASP:
                    return String.valueOf(entry.getAuxiliaryStoragePool());
                // Only reached for indexes outside 0 to 14.
                default:
                    return "-";
        }
    }

    public void setValueAt(Object value, int row, int col) {
        throw new UnsupportedOperationException(rbh.getText("notSupported"));
    }

    /**
     * Maps a column to a sort field by the number passed to findSortField; COL_FORM_TYPE, COL_COPY
     * and COL_ASP have no case and return null.
     */
    protected SortField overrideSortFieldForColumn(int col) {
        switch (col) {
            case COL_CREATION_DATE:
                return findSortField(1);
            case COL_FILE:
                return findSortField(5);
            case COL_QUEUE:
                return findSortField(8);
            case COL_USER_DATA:
                return findSortField(13);
            case COL_USER:
                return findSortField(4);
            case COL_JOB_NAME:
                return findSortField(2);
            case COL_JOB_NUMBER:
                return findSortField(3);
            case COL_FILE_NUMBER:
                return findSortField(6);
            case COL_STATUS:
                return findSortField(11);
            case COL_TOTAL_PAGES:
                return findSortField(12);
            case COL_SIZE:
                return findSortField(10);
            case COL_PRIORITY:
                return findSortField(9);
        }

        return null;
    }

    public ColumnDefinition getColumnDefinition(int col) {
        return columnDefs[col];
    }

    /**
     * Both default values are handed to the DataSetTableModel base class, which decides how they
     * are used.
     */
    protected int getDefaultBlockSize() {
        return 100;
    }

    protected int getDefaultMaxEntries() {
        return -1;
    }

}

package com.elratia.common.client.components.table;

import com.elratia.common.client.images.HSImages;
import com.elratia.common.client.util.HSSwingWorker;
import com.elratia.common.core.access.BadDataException;
import com.elratia.common.core.access.DataSet;
import com.elratia.common.core.access.DataSetException;
import com.elratia.common.core.access.dataset.CachingDataSet;
import com.elratia.common.core.access.dataset.DataSetClosedException;
import com.elratia.common.core.access.dataset.DataSetConsumer;
import com.elratia.common.core.access.dataset.ReloadableMultiCountDataSet;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * This is the class which serves as the TableModel for the support tables. Most use of it is internal to
 * the package, although subclasses are allowed.
 *
 * <B>Asynchronous Retrieval</B><BR>
 * A DataSetTableModel will normally attempt to fetch data from its DataSet in the background, as
 * the user attempts to view records, if allowed. This behavior may be disabled with a call
 * to setUseAsynchronousFetch(false).
 */
public abstract class DataSetTableModel extends AbstractTableModel implements SortableTableModel, DataSetConsumer,
        ColumnDefinitionTableModel {
    private static final Logger logger = Logger.getLogger(DataSetTableModel.class);
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(DataSetTableModel.class);

    // This object is returned by internalGet when a background fetch
    // has been started for a row that is not yet cached.
    public static final Object FETCH_IN_PROGRESS = new Object();

    /**
     * Instance field rather than static, loaded once per model in the constructor; returned as the
     * column 0 value while a row is loading, when that column's class is an Icon.
     */
    private ImageIcon LOADING_ICON;

    static final String LOADING_STRING = rbh.getText("loading");

    // The data set that does the work ;)
    private CachingDataSet dataSet;
    /**
     * Cached size of the data set; -1 means stale, and getRowCount reloads it from the data set on
     * the next call.
     */
    protected int rowCount;
    private SortField[] sortFieldArray;
    private Component waitComponent;
    private boolean allowAsynchronousFetch;
    private int currentRow;
    private JTable jTable;

    /**
     * One-element array so it can serve as the monitor for both backgroundFetch and
     * FetchThread.finished; true means a worker is outstanding, and any other uncached row
     * requested meanwhile just shows the loading value until the repaint.
     */
    private boolean fetchInProgress[] = new boolean[1];

    /**
     * Marker strings shown in cells in place of data: no data set, retrieval error, closed data
     * set and row past the end. DATA_SET_CLOSED is also compared by identity in getValueAt.
     */
    private static final String NULL_OBJECT = "-";
    private static final String DATA_SET_ERROR = "--";
    private static final String DATA_SET_CLOSED = "---";
    private static final String OUT_OF_BOUNDS = "----";

    public DataSetTableModel() {
        this(null);
    }

    public DataSetTableModel(CachingDataSet ds) {
        setDataSet(ds);
        setUseAsynchronousFetch(true);
        LOADING_ICON = HSImages.getImage("com/elratia/common/client/images/hourglass_16.png");
    }

    public final Object get(int row) throws DataSetException, BadDataException {
        if (dataSet == null) {
            throw new NullPointerException(rbh.getText("null_dataset"));
        }

        return dataSet.get(row);
    }

    void setJTable(JTable jt) {
        this.jTable = jt;
    }

    /**
     * Returns the cached row, DATA_SET_CLOSED, FETCH_IN_PROGRESS after scheduling a worker, or the
     * row fetched synchronously on the calling thread with the wait cursor shown.
     */
    private Object internalGet(int row) throws DataSetException, BadDataException {
        if (dataSet == null) {
            throw new NullPointerException(rbh.getText("null_dataset"));
        }

        // First, do we already have it?
        if (dataSet.isInCache(row)) {
            return dataSet.get(row);
        }

        // This may happen after a data set is cancelled or closed.
        if (dataSet.isClosed()) {
            return DATA_SET_CLOSED;
        }

        // Not in the cache - do we want to do a background fetch?
        if (allowAsynchronousFetch) {
            backgroundFetch(row);
            return FETCH_IN_PROGRESS;
        }

        // Finally, just get it synchronously if that's what the user wants.
        Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        Cursor previousCursor = null;

        if (waitComponent != null) {
            previousCursor = waitComponent.getCursor();
            waitComponent.setCursor(waitCursor);
        }

        try {
            return dataSet.get(row);
        } finally {
            if (previousCursor != null) {
                // If the component already had the wait cursor, restoring it would leave the wait
                // cursor showing for good, so the default cursor is put back instead.
                if (previousCursor.equals(waitCursor)) {
                    previousCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
                }

                waitComponent.setCursor(previousCursor);
            }
        }
    }

    /**
     * Gets the object at a given row without any failure throwing an exception.
     *
     * @param row                       The row to retrieve.
     * @param expectedReturn        This is the expected class of the object returned. Passing null skips the check and returns
     *                              the object even if is is the wrong class.
     *
     * @return                      Returns the object loaded at the specified row if successful, null if not or the wrong
     *                              class.
     */
    public Object getSafely(int row, Class<?> expectedReturn) {
        if (dataSet == null) {
            return null;
        }

        Object c = null;
        Throwable badThing = null;

        // Get the object.
        try {
            c = dataSet.get(row);
        } catch (BadDataException ex) {
            badThing = ex;

            // Its possible that the BadDataException contains the object anyway.
            c = ex.getLoadedObject();
        } catch (Exception ex) {
            badThing = ex;
            c = null;
        }

        // If we successfully loaded an object, check the class.
        if ((c != null) && (expectedReturn != null) && (!expectedReturn.isAssignableFrom(c.getClass()))) {
            badThing = new ClassCastException(rbh.getMsg("incompatible_class", c.getClass(), expectedReturn));
            c = null;
        }

        if (badThing != null) {
            logger.debug("GetSafely encountered a problem.", badThing);
        }

        return c;
    }

    public final Object getValueAt(int row, int column) {
        if (dataSet == null) {
            return NULL_OBJECT;
        }

        // Only row counts above getRowCount are caught here; row == getRowCount still goes through
        // to the data set.
        if (row > getRowCount()) {
            return OUT_OF_BOUNDS;
        }

        Object object = null;

        try {
            object = internalGet(row);
        } catch (DataSetException dse) {
            logger.debug("Unable to retrieve object at row " + row, dse);
            return DATA_SET_ERROR;
        } catch (BadDataException bde) {
            object = bde.getLoadedObject();
        }

        // A BadDataException with no loaded object gives null, and the cell renders as empty.
        if (object == null) {
            return null;
        }

        // Don't bother calling this implementation if something else has happened to the data set.
        if (object == DATA_SET_CLOSED) {
            return object;
        }

        // If a fetch was started for this row, show our
        // loading text until the data has arrived.
        if (object == FETCH_IN_PROGRESS) {
            // During a load, only column 0 gets the loading marker; the other columns are blank,
            // so each row shows the marker once.
            if (column == 0) {
                // If we are retrieving the name column and it is an icon class
                // then return the loading-icon. Otherwise, return the loading-text string.
                Class clazz = getColumnClass(0);

                if (clazz != null
                        && (javax.swing.Icon.class.isAssignableFrom(clazz))) {
                    return LOADING_ICON;
                } else {
                    return LOADING_STRING;
                }
            } else {
                return "";
            }
        }

        // Records the last row handed to getValueForColumn, so subclasses can call guessCurrentRow
        // from inside that method.
        currentRow = row;

        return getValueForColumn(object, column);
    }

    /**
     * IMPLEMENTATION NOTE: The return value does not need to be of the same class as
     * the table's column class if, as in most subclasses, the renderer is overridden
     * with a more sophisticated one.
     */
    protected abstract Object getValueForColumn(Object obj, int col);

    protected int guessCurrentRow() {
        return currentRow;
    }

    /**
     * Counts come only from a wrapped ReloadableMultiCountDataSet; any other data set, or a
     * failure, gives an empty array.
     */
    public int[] getDataSetCounts() {
        if (dataSet != null) {
            DataSet realDS = dataSet.getWrappedDataSet();

            if (realDS instanceof ReloadableMultiCountDataSet) {
                try {
                    return ((ReloadableMultiCountDataSet) realDS).getCounts();
                } catch (Exception ex) {
                    logger.error("Error loading data set counts.", ex);
                }
            }
        }

        return new int[0];
    }

    public int getRowCount() {
        if (dataSet == null) {
            return 0;
        }

        if (rowCount == -1) {
            rowCount = dataSet.size();
        }

        return rowCount;
    }

    protected void notifyDataSetChanged() {
        rowCount = -1;

        fireTableDataChanged();
    }

    protected void setUseAsynchronousFetch(boolean uff) {
        this.allowAsynchronousFetch = uff;
    }

    /**
     * The swap always runs on the event dispatch thread, and the caller waits for it. Exceptions
     * from invokeAndWait are dropped, so a failed swap goes unreported.
     */
    public void setDataSet(DataSet ds) {
        Runnable r = new DataSetChange(ds);

        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(r);
            } catch (Exception ex) {
            }
        }
    }

    public void closeDataSet() {
        close();
    }

    public void close() {
        if (dataSet != null) {
            try {
                dataSet.close();
            } catch (Exception ex) {
                logger.debug("Problem closing a data set.", ex);
            }
        }
    }

    /**
     * Locate a sort field represented by an integer field.
     *
     * @param field     Integer representation of the field in the data set.
     *
     * @return          A SortField located in the current collection that contains this field, null
     *                  if not found.
     */
    protected SortField findSortField(int field) {
        if (sortFieldArray == null) {
            return null;
        }

        for (int i = 0; i < sortFieldArray.length; i++) {
            if (sortFieldArray[i].getField() == field) {
                return sortFieldArray[i];
            }
        }

        return null;
    }

    public SortField getSortFieldForColumn(int column) {
        if (sortFieldArray == null) {
            return null;
        }

        return overrideSortFieldForColumn(column);
    }

    /**
     * This method may be overridden to return a composite of multiple sort fields for a column.
     *
     * @param column Column which is being requested for sort.
     *
     * @return     SortFeld for the given column.
     */
    protected SortField overrideSortFieldForColumn(int column) {
        return null;
    }

    public void setSortFields(SortField[] sf) {
        sortFieldArray = sf;
    }

    public boolean isValidSortField(SortField sf) {
        if (sortFieldArray == null) {
            return false;
        }

        for (int i = 0; i < sortFieldArray.length; i++) {
            if (sortFieldArray[i].equals(sf)) {
                return true;
            }
        }

        return false;
    }

    public ColumnDefinition getColumnDefinition(int column) {
        return new ColumnDefinition(getColumnName(column), 100, true, null);
    }

    /**
     * Returns the size for this data set's data set blocks.
     * Should be overridden by a subclass if the data set represents
     * something like a sub-file with lots of records per model entry.
     */
    protected int getDefaultBlockSize() {
        return 100;
    }

    /*
     * Returns the default maximum # of entries for paging.
     */
    protected int getDefaultMaxEntries() {
        return 1000;
    }

    /**
     * Gets the Component which the model will set the cursor on while waiting on data load.
     */
    public Component getWaitComponent() {
        return waitComponent;
    }

    /**
     * This component (normally a dialog) shows the wait cursor
     * while data is being loaded.
     */
    public void setWaitComponent(Component waitComponent) {
        this.waitComponent = waitComponent;
    }

    /**
     * Closes the data set when the model is collected; the catch also covers a null data set.
     */
    public void finalize() {
        try {
            dataSet.close();
        } catch (Exception ignore) {
        }
    }

    public boolean isInCache(int row) {
        if (dataSet == null) {
            return false;
        }

        return dataSet.isInCache(row);
    }

    CachingDataSet getDataSet() {
        return dataSet;
    }

    /**
     * Allows at most one background fetch at a time. The wait cursor is set here, and
     * FetchThread.finished restores it and clears the flag.
     */
    private void backgroundFetch(int row) {
        synchronized (fetchInProgress) {
            if (fetchInProgress[0]) {
                // Already have a fetch in progress;
                // let it work and do nothing.
                return;
            }

            // Seems we can fetch in the background.
            fetchInProgress[0] = true;

            Cursor previousCursor = null;

            if (waitComponent != null) {
                previousCursor = waitComponent.getCursor();
                waitComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }

            final FetchThread ft = new FetchThread(row, previousCursor);

            // Start the worker later from the event dispatch thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ft.start();
                }
            });
        }
    }

    class FetchThread extends HSSwingWorker {
        int row;
        Cursor previousCursor;
        CachingDataSet myDataSet;

        FetchThread(int row, Cursor previousCursor) {
            this.row = row;
            this.previousCursor = previousCursor;
            // Captures the data set as it is now, so a later setDataSet does not redirect this
            // fetch; the row is loaded into that instance's cache.
            this.myDataSet = dataSet;
        }

        public Object construct() {
            if (myDataSet == null) {
                // No data set to fetch from.
                return null;
            }

            Thread.currentThread().setName("Fetch Thread");
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY + 2);

            if (!myDataSet.isClosed()) {
                try {
                    // The result is discarded; the call only fills the cache so the repaint in
                    // finished can read the row through isInCache.
                    myDataSet.get(row);
                } catch (DataSetClosedException dsce) {
                    // Not an error, just ignore.
                } catch (Exception dse) {
                    logger.debug("FetchThread encountered a problem.", dse);
                }
            }

            return null;
        }

        public void finished() {
            if (jTable != null) {
                jTable.repaint();
            }

            if (waitComponent != null) {
                if (previousCursor != null) {
                    if (previousCursor.equals(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR))) {
                        previousCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
                    }

                    waitComponent.setCursor(previousCursor);
                }

                waitComponent.repaint();
            }

            // Cleared last, after the repaint is queued. The repaint asks for rows again, so
            // another fetch can start for the next missing row.
            synchronized (fetchInProgress) {
                fetchInProgress[0] = false;
            }
        }
    }

    class DataSetChange implements Runnable {
        DataSet newDataset;

        DataSetChange(DataSet newDataset) {
            this.newDataset = newDataset;
        }

        public void run() {
            // The old data set is closed only when the new one is not the source it wraps; passing
            // that same source again keeps the old cache open.
            if ((dataSet != null) && (dataSet.getWrappedDataSet() != newDataset)) {
                // Close this data set - it won't be used anymore.
                close();
            }

            if (newDataset == null) {
                dataSet = null;
            } else if (newDataset instanceof CachingDataSet) {
                dataSet = (CachingDataSet) newDataset;
            } else {
                int maxEntries = getDefaultMaxEntries();
                int blockSize = getDefaultBlockSize();

                // If we already have an existing CachingDataSet, reuse its block size
                // and maximum entries; otherwise the defaults are used.
                if (dataSet != null) {
                    blockSize = dataSet.getBlockSize();
                    maxEntries = dataSet.getMaximumEntries();
                }

                try {
                    dataSet = new CachingDataSet(newDataset, blockSize, maxEntries);
                } catch (DataSetException dse) {
                    logger.debug("Unable to create a CachingDataSet.", dse);
                    // If wrapping fails the model has no data set, and cells show NULL_OBJECT.
                    dataSet = null;
                }
            }

            // The dataset being set is probably different
            // than the old one, so it is safe to bet that the
            // data has changed.
            notifyDataSetChanged();
        }
    }
}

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
 * This table model uses a DataSet to store its data. The DataSet is wrapped in a CachingDataSet
 * when it is passed to the model. The BlockSize, DataSetSize, and fetch threads behavior of the
 * CachingDataSet can be configured individually at the time of creation.
 */
public abstract class DataSetTableModel extends AbstractTableModel implements
        SortableTableModel, DataSetConsumer, ColumnDefinitionTableModel
{
    private static final Logger logger = Logger
            .getLogger(DataSetTableModel.class);

    private static final ResourceBundleHandler rbh = ResourceBundleHandler
            .getHandler(DataSetTableModel.class);

    private ImageIcon LOADING_ICON;
    static final String LOADING_STRING = rbh.getText("loading");
    /**
     * Identity marker returned by internalGet; it is compared with ==, so it never equals a real
     * row object.
     */
    public static final Object FETCH_IN_PROGRESS = new Object();

    private CachingDataSet dataSet;
    protected int rowCount;
    private SortField[] sortFieldArray;
    private Component waitComponent;
    private boolean allowAsynchronousFetch;
    private int currentRow;
    private JTable jTable;

    /**
     * A one-element array serves as both the lock and the flag, so only one background fetch runs
     * at a time.
     */
    private boolean fetchInProgress[] = new boolean[1];

    // Placeholder cell values for the different failure states
    private static final String NULL_OBJECT = "-";
    /**
     * Each failure state uses a different number of dashes so the cases can be told apart in the
     * table.
     */
    private static final String DATA_SET_ERROR = "--";
    private static final String DATA_SET_CLOSED = "---";
    private static final String OUT_OF_BOUNDS = "----";

    public DataSetTableModel()
    {
        this(null);
    }

    public DataSetTableModel(CachingDataSet dataSet)
    {
        setDataSet(dataSet);
        // Asynchronous fetch is on by default; subclasses switch it off with
        // setUseAsynchronousFetch(false).
        setUseAsynchronousFetch(true);
        LOADING_ICON = HSImages.getImage(
                "com/elratia/common/client/images/hourglass_16.png");
    }

    /**
     * Get the value for the specified row. This is NOT the same as getValueAt. This method should
     * be used when the value needs to be retrieved synchronously (it will block until it gets back
     * a answer to the request). If null object could be returned as a valid object, then
     * isInCache(int) should be used to determine if the object will need to be retrieved from the
     * backend. The row is the overall row, not the row on the current page.
     * 
     * @param row
     *            the overall row to be retrieved.
     * @return the object represented by this row
     * @throws BadDataException
     *             if there was a problem translating the data from the backend to the object.
     * @throws DataSetException
     *             if there was a network or problem with the data from the backend.
     */
    public final Object get(int row) throws DataSetException,
            BadDataException
    {
        if (dataSet == null)
        {
            throw new NullPointerException(rbh.getText("null_dataset"));
        }

        return dataSet.get(row);
    }

    /**
     * Set the jTable for this model. Usually it is called by the HSJTable constructor.
     * 
     * @param jTable
     *            the jTable for this model.
     */
    void setJTable(JTable jTable)
    {
        this.jTable = jTable;
    }

    /**
     * Get the value for the specified row. This method will take into account the use asynchronous
     * setting. It will return the FETCH_IN_PROGRESS if the object is not in cache and it's set to
     * use asynchronous fetching. The row is the overall row, not the row on the current page.
     * 
     * @param row
     *            the overall row to be retrieved.
     * @return the object represented by this row
     * @throws BadDataException
     *             if there was a problem translating the data from the backend to the object.
     * @throws DataSetException
     *             if there was a network or problem with the data from the backend.
     */
    private Object internalGet(int row) throws DataSetException,
            BadDataException
    {
        if (dataSet == null)
        {
            throw new NullPointerException(rbh.getText("null_dataset"));
        }

        // Cached rows are always returned directly, whatever the fetch mode.
        if (dataSet.isInCache(row))
        {
            return dataSet.get(row);
        }

        if (dataSet.isClosed())
        {
            return DATA_SET_CLOSED;
        }

        // When a fetch is already running, backgroundFetch returns at once and this row is fetched
        // again on a later repaint.
        if (allowAsynchronousFetch)
        {
            backgroundFetch(row);
            return FETCH_IN_PROGRESS;
        }

        // Not in cache: fetch synchronously while showing a busy cursor
        Cursor busyCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        Cursor prevCursor = null;

        if (waitComponent != null)
        {
            prevCursor = waitComponent.getCursor();
            waitComponent.setCursor(busyCursor);
        }

        try
        {
            return dataSet.get(row);
        }
        finally
        {
            if (prevCursor != null)
            {
                // When the saved cursor was already the wait cursor, the default cursor is
                // restored so the busy cursor is not left on.
                if (prevCursor.equals(busyCursor))
                {
                    prevCursor = Cursor
                            .getPredefinedCursor(Cursor.DEFAULT_CURSOR);
                }

                waitComponent.setCursor(prevCursor);
            }
        }
    }

    /**
     * Retrieve one object from the data set. As opposed to using get(int row), an exception will
     * not be propagated to the caller.
     * 
     * @param row
     *            the overall row to retrieve.
     * @return the Object corresponding to this row, if possible. If an exception occurred, null may
     *         be returned, the client code should not rely upon this.
     */
    public Object getSafely(int row, Class<?> expectedClazz)
    {
        if (dataSet == null)
        {
            return null;
        }

        Object newObject = null;
        Exception problem = null;

        try
        {
            newObject = dataSet.get(row);
        }
        catch (BadDataException e)
        {
            problem = e;
            // BadDataException can still carry a partly loaded object; that object is returned
            // instead of null.
            newObject = e.getLoadedObject();
        }
        catch (Exception e)
        {
            problem = e;
            newObject = null;
        }

        // If we found an object...
        if (newObject != null)
        {
            // But might it throw an exception at the caller later?
            if (expectedClazz != null &&
                    !expectedClazz.isAssignableFrom(newObject.getClass()))
            {
                problem = new ClassCastException(rbh.getMsg(
                        "incompatible_class",
                        newObject.getClass(), expectedClazz));

                newObject = null;
            }
        }

        if (problem != null)
        {
            logger.debug("GetSafely encountered a problem.", problem);
        }

        return newObject;
    }

    /**
     * Get the value for the specified column and row. This is a final method. Classes that override
     * this class should override getValueForColumn() instead of this.
     * 
     * @param rowIndex
     *            the overall row to retrieve.
     * @param columnIndex
     *            the column to retrieve.
     * @return the Object for this column and row.
     */
    public final Object getValueAt(int rowIndex, int columnIndex)
    {
        if (dataSet == null)
        {
            return NULL_OBJECT;
        }

        // Because the test is ">", rowIndex equal to getRowCount() still goes to the data set.
        if (rowIndex > getRowCount())
        {
            return OUT_OF_BOUNDS;
        }

        Object row = null;

        try
        {
            row = internalGet(rowIndex);
        }
        catch (DataSetException e)
        {
            logger.debug("Unable to retrieve object at row " + rowIndex, e);
            return DATA_SET_ERROR;
        }
        catch (BadDataException e1)
        {
            row = e1.getLoadedObject();
        }

        if (row == null)
        {
            return null;
        }
        // Compared by identity, so only the DATA_SET_CLOSED marker matches, not an equal string
        // that is real data.
        if (row == DATA_SET_CLOSED)
        {
            return DATA_SET_CLOSED;
        }

        if (row == FETCH_IN_PROGRESS)
        {
            // While a row loads, the first column shows an icon or text to match its column class;
            // the other columns stay blank.
            if (columnIndex == 0)
            {
                Class colClass = getColumnClass(0);

                if (colClass != null
                        && Icon.class.isAssignableFrom(colClass))
                {
                    return LOADING_ICON;
                }
                else
                {
                    return LOADING_STRING;
                }
            }
            else
            {
                return "";
            }
        }

        // Records the last row rendered, for guessCurrentRow; it is only a guess because rendering
        // order is not fixed.
        currentRow = rowIndex;

        return getValueForColumn(row, columnIndex);
    }

    /**
     * Gets the value for this column that will be rendered in the table.
     * 
     * @param row
     *            The actual business object for this row.
     * @param column
     *            The column we want a value for.
     * @return the value.
     */
    protected abstract Object getValueForColumn(Object row, int column);

    /**
     * A quick and dirty way for subclasses to determine which row they will probable be rendering
     * cell data for.
     */
    protected int guessCurrentRow()
    {
        return currentRow;
    }

    /**
     * If this model is backed by a ReloadableMultiCountDataSet, this will return its counts.
     * Otherwise an empty array is returned.
     */
    public int[] getDataSetCounts()
    {
        DataSet wrappedRootDataSet;
        if (dataSet != null)
        {
            wrappedRootDataSet = dataSet.getWrappedDataSet();
            if (wrappedRootDataSet instanceof ReloadableMultiCountDataSet)
            {
                try
                {
                    return ((ReloadableMultiCountDataSet) wrappedRootDataSet)
                            .getCounts();
                }
                catch (Exception e)
                {
                    logger.error("Error loading data set counts.", e);
                }
            }
        }

        return new int[0];
    }

    /**
     * Determine the number of rows in this model. The count is cached until
     * notifyDataSetChanged() is called.
     * 
     * @return the number of rows in the model
     */
    public int getRowCount()
    {
        if (dataSet == null)
        {
            return 0;
        }

        // -1 marks the count as stale; notifyDataSetChanged resets it to -1 and the next call asks
        // the data set again.
        if (rowCount == -1)
        {
            rowCount = dataSet.size();
        }

        return rowCount;
    }

    /**
     * This method will be called when the data changes. This method can be overridden by
     * subclasses if some startup work needs to be done. The super method MUST be called at some
     * point.
     */
    protected void notifyDataSetChanged()
    {
        rowCount = -1;
        fireTableDataChanged();
    }

    /**
     * If this method is passed a false value, the model will wait for all items retrieved by get to
     * return. If true, the model will return an icon indicating that data is being fetched.
     */
    protected void setUseAsynchronousFetch(boolean allowAsynchronousFetch)
    {
        this.allowAsynchronousFetch = allowAsynchronousFetch;
    }

    public void setDataSet(DataSet set)
    {
        Runnable worker = new DataSetChange(set);

        // The data set is always swapped on the event dispatch thread; other threads block in
        // invokeAndWait until the swap is done.
        if (SwingUtilities.isEventDispatchThread())
        {
            worker.run();
        }
        else
        {
            try
            {
                SwingUtilities.invokeAndWait(worker);
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Action the TableModelListener takes when the underlying dataSet dies. Some model classes may
     * wish to override and put up a messageBox in this case.
     */
    public void closeDataSet()
    {
        close();
    }

    /**
     * This method can be used as the finalizer of the class - called when the DataSetTableModel is
     * no longer being used.
     */
    public void close()
    {
        if (dataSet != null)
        {
            try
            {
                dataSet.close();
            }
            catch (Exception e)
            {
                logger.debug("Problem closing a data set.", e);
            }
        }
    }

    /**
     * Search for the SortField (if any) that uses the specified field. Null is returned if no
     * SortFields are set, or no SortField for the specified field exists. This method does not care
     * about the direction (ascending/descending).
     */
    protected SortField findSortField(int field)
    {
        if (sortFieldArray == null)
        {
            return null;
        }

        for (int i = 0; i < sortFieldArray.length; i++)
        {
            if (sortFieldArray[i].getField() == field)
            {
                return sortFieldArray[i];
            }
        }

        return null;
    }

    public SortField getSortFieldForColumn(int columnIndex)
    {
        if (sortFieldArray == null)
        {
            return null;
        }

        return overrideSortFieldForColumn(columnIndex);
    }

    /**
     * If a SortField other than the default (based on the columnIndex) is to be used give a
     * different SortField based on columnIndex and/or the current sort.
     */
    protected SortField overrideSortFieldForColumn(int columnIndex)
    {
        return null;
    }

    /**
     * Set the SortFields that are valid for this model. If this is never called, the model says no
     * SortFields are valid.
     */
    public void setSortFields(SortField[] sortFields)
    {
        sortFieldArray = sortFields;
    }

    /**
     * This method returns true if the it should be possible for the SortField passed in to be used
     * for this model. This means, however, that there is no guarantee that sort is truly valid when
     * the system executes.
     */
    public boolean isValidSortField(SortField sortField)
    {
        if (sortFieldArray == null)
        {
            return false;
        }

        for (int i = 0; i < sortFieldArray.length; i++)
        {
            if (sortFieldArray[i].equals(sortField))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Return a ColumnDefinition describing the specified column. The default is to return a default
     * ColumnDefinition object for the column specified.
     */
    public ColumnDefinition getColumnDefinition(int column)
    {
        // A new default definition is made on every call: width 100, sized to fit, no renderer.
        return new ColumnDefinition(getColumnName(column), 100, true, null);
    }

    /**
     * If this model is going to be setting up its own CachingDataSet it will need an initial block
     * size. Override this method to change this value. The default is 100.
     * 
     * @return the number of elements in each block to be fetched.
     */
    protected int getDefaultBlockSize()
    {
        return 100;
    }

    /**
     * If this model is going to be setting up its own CachingDataSet it will need an initial The
     * maximum number of entries that will be stored in cache. Override this method to change this
     * value. The default is 1000.
     * 
     * @return the maximum number of entries that will be stored in cache.
     */
    protected int getDefaultMaxEntries()
    {
        return 1000;
    }

    public Component getWaitComponent()
    {
        return waitComponent;
    }

    public void setWaitComponent(Component waitComponent)
    {
        this.waitComponent = waitComponent;
    }

    public void finalize()
    {
        try
        {
            // A null dataSet throws here, and the exception is caught and ignored.
            dataSet.close();
        }
        catch (Exception e)
        {
            ;
        }
    }

    /**
     * This method will return true if the specified row is already in the cache.
     * 
     * @param row
     *            the row to check.
     */
    public boolean isInCache(int row)
    {
        if (dataSet == null)
        {
            return false;
        }

        return dataSet.isInCache(row);
    }

    // Used by the inner classes to get the dataSet (specifically the FetchThread)
    CachingDataSet getDataSet()
    {
        return dataSet;
    }

    /**
     * This method is an internal method that will start a FetchThread and ensures that only one
     * thread will be running at any given time.
     */
    private void backgroundFetch(final int row)
    {
        synchronized (fetchInProgress)
        {
            if (fetchInProgress[0])
            {
                return;
            }

            // The flag is set under the lock, and only FetchThread.finished clears it.
            fetchInProgress[0] = true;

            Cursor previousCursor = null;

            if (waitComponent != null)
            {
                previousCursor = waitComponent.getCursor();
                waitComponent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }

            final FetchThread ft = new FetchThread(row, previousCursor);

            // Start the fetch thread later on the event dispatch thread
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    ft.start();
                }
            });
        }
    }

    /**
     * This thread's sole purpose is to fetch a row of the dataset in a background thread to avoid
     * blocking the EDT.
     */
    class FetchThread extends HSSwingWorker
    {
        int row;
        Cursor previousCursor;
        CachingDataSet myDataSet;

        FetchThread(int row, Cursor previousCursor)
        {
            this.row = row;
            this.previousCursor = previousCursor;
            // The data set is captured when the thread is created, so a later setDataSet does not
            // change which set is fetched.
            this.myDataSet = dataSet;
        }

        public Object construct()
        {
            if (myDataSet == null)
            {
                return null;
            }

            Thread.currentThread().setName("Fetch Thread");
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY + 2);

            if (!myDataSet.isClosed())
            {
                try
                {
                    // The result is dropped; this only fills the cache, and the repaint in
                    // finished reads the row from it.
                    myDataSet.get(row);
                }
                catch (DataSetClosedException e)
                {
                    // Too bad it closed, can't do anything about it here.
                }
                catch (Exception e)
                {
                    logger.debug("FetchThread encountered a problem.", e);
                }
            }

            return null;
        }

        public void finished()
        {
            // Ensure that when the fetch thread is complete the table knows about it
            if (jTable != null)
            {
                jTable.repaint();
            }

            if (waitComponent != null)
            {
                if (previousCursor != null)
                {
                    if (previousCursor.equals(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)))
                    {
                        previousCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
                    }
                    waitComponent.setCursor(previousCursor);
                }

                waitComponent.repaint();
            }

            // The flag is cleared last, after the repaint and cursor reset, so the next fetch can
            // start.
            synchronized (fetchInProgress)
            {
                fetchInProgress[0] = false;
            }
        }
    }

    /**
     * This little class replaces the model's data set. Make sure we run in the EDT.
     */
    class DataSetChange implements Runnable
    {
        DataSet newDataset;

        DataSetChange(DataSet newDataset)
        {
            this.newDataset = newDataset;
        }

        public void run()
        {
            // Close the currently held dataSet, but only if the wrapped dataset will not be reused
            if (dataSet != null && dataSet.getWrappedDataSet() != newDataset)
            {
                close();
            }

            if (newDataset == null)
            {
                dataSet = null;
            }
            else if (newDataset instanceof CachingDataSet)
            {
                // It's already one, just asign it
                dataSet = (CachingDataSet) newDataset;
            }
            else
            {
                int maxEntries = getDefaultMaxEntries();
                int blockSize = getDefaultBlockSize();
                // A replacement keeps the old cache's block size and entry limit; the defaults
                // apply only when there was no cache.
                if (dataSet != null)
                {
                    blockSize = dataSet.getBlockSize();
                    maxEntries = dataSet.getMaximumEntries();
                }

                try
                {
                    dataSet = new CachingDataSet(newDataset, blockSize, maxEntries);
                }
                catch (DataSetException e)
                {
                    logger.debug("Unable to create a CachingDataSet.", e);
                    dataSet = null;
                }
            }

            // This always runs, including on null or failure, so the row count resets and
            // listeners hear about the change.
            notifyDataSetChanged();
        }
    }
}

package com.elratia.common.client.components.table;

import com.elratia.common.core.filter.SortField;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * This is the abstract definition of a Column in a JTable. If this class is used with a HS JTable,
 * then it can be used to automate many features of the table column.
 */
public class ColumnDefinition
{
    /**
     * Failures in prepareColumn are logged only at debug level.
     */
    private static final Logger logger = Logger.getLogger(ColumnDefinition.class);

    private String displayName = "";
    private int preferredWidth = 100;
    private TableCellRenderer renderer = null;
    private boolean sizeWidthToFit = true;
    /**
     * Zero or less for minWidth and maxWidth means "not set", and prepareColumn then leaves the
     * column's own limit alone.
     */
    private int minWidth;
    private int maxWidth;
    private boolean isMovable;
    private Class columnClass = Object.class;
    private SortField sort = null;

    /**
     * Constructor. Creates a new ColumnDefinition instance.
     * 
     * @param displayName
     *            The name that the user will see in the header for this column.
     * @param preferredWidth
     *            the preferred column width.
     * @param sizeWidthToFit
     *            whether or not to resize the column width to fit its data.
     */
    public ColumnDefinition(String displayName, int preferredWidth,
            boolean sizeWidthToFit)
    {
        this(displayName, preferredWidth, sizeWidthToFit, null);
    }

    /**
     * Constructor. Creates a new ColumnDefinition instance.
     * 
     * @param displayName
     *            The name that the user will see in the header for this column.
     * @param preferredWidth
     *            the preferred column width.
     * @param sizeWidthToFit
     *            whether or not to resize the column width to fit its data.
     * @param renderer
     *            the cell renderer for this column, or null.
     */
    public ColumnDefinition(String displayName, int preferredWidth,
            boolean sizeWidthToFit, TableCellRenderer renderer)
    {
        this.displayName = displayName;
        this.preferredWidth = preferredWidth;
        this.renderer = renderer;
        this.sizeWidthToFit = sizeWidthToFit;
        // Columns are movable unless setMovable(false) is called later.
        isMovable = true;
    }

    /**
     * Prepares the table column based on this ColumnDefinition
     * 
     * @param column
     *            The TableColumn to prepare.
     */
    public void prepareColumn(TableColumn column)
    {
        // Values of zero or less, and a null renderer or null name, leave the column's existing
        // setting in place.
        try
        {
            if (preferredWidth > 0)
            {
                column.setPreferredWidth(preferredWidth);
            }
            if (minWidth > 0)
            {
                column.setMinWidth(minWidth);
            }
            if (maxWidth > 0)
            {
                column.setMaxWidth(maxWidth);
            }
            if (renderer != null)
            {
                column.setCellRenderer(renderer);
            }
            // sizeWidthToFit runs after the widths are set, so it can override the preferred width
            // applied above.
            if (isSizeWidthToFit())
            {
                column.sizeWidthToFit();
            }
            if (displayName != null)
            {
                column.setHeaderValue(displayName);
            }
        }
        catch (Exception e)
        {
            // Any exception here is swallowed, so the steps after a failing one are skipped and
            // the column is left partly prepared.
            logger.debug("Error preparing " + displayName + " column.");
        }
    }

    /**
     * Gets the class of data will be stored in this column.
     * 
     * @return The column class.
     */
    public Class getColumnClass()
    {
        return columnClass;
    }

    /**
     * Sets the class of data will be stored in this column.
     * 
     * @param columnClass
     *            The class to set.
     */
    public void setColumnClass(Class columnClass)
    {
        this.columnClass = columnClass;
    }

    /**
     * Gets the actual display name for this column.
     * 
     * @return the actual display name for this column.
     */
    public String getDisplayName()
    {
        return displayName;
    }

    /**
     * Sets the actual display name for this column.
     * 
     * @param displayName
     *            The display name.
     */
    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    /**
     * Gets the preferred width of this column.
     * 
     * @return the preferred width.
     */
    public int getPreferredWidth()
    {
        return preferredWidth;
    }

    /**
     * Sets the preferred width of this column.
     * 
     * @param preferredWidth
     *            The width.
     */
    public void setPreferredWidth(int preferredWidth)
    {
        this.preferredWidth = preferredWidth;
    }

    /**
     * Gets the TableCellRenderer that will be used for this column.
     * 
     * @return The cell renderer.
     */
    public TableCellRenderer getRenderer()
    {
        return renderer;
    }

    /**
     * Sets the TableCellRenderer that will be used for this column.
     * 
     * @param renderer
     *            The render.
     */
    public void setRenderer(TableCellRenderer renderer)
    {
        this.renderer = renderer;
    }

    /**
     * Gets the minimum width for this column.
     * 
     * @return the minimum width.
     */
    public int getMinWidth()
    {
        return minWidth;
    }

    /**
     * Sets the minimum width of this column.
     * 
     * @param minWidth
     *            The minimum width.
     */
    public void setMinWidth(int minWidth)
    {
        this.minWidth = minWidth;
    }

    /**
     * Gets the maximum width of this column.
     * 
     * @return the maximum width.
     */
    public int getMaxWidth()
    {
        return maxWidth;
    }

    /**
     * Sets the maximum width of this column.
     * 
     * @param maxWidth
     *            The maximum width.
     */
    public void setMaxWidth(int maxWidth)
    {
        this.maxWidth = maxWidth;
    }

    /**
     * Gets whether or not to try and size the column width to fit the data.
     * 
     * @return true if sizing to fit, false if not.
     */
    public boolean isSizeWidthToFit()
    {
        return sizeWidthToFit;
    }

    /**
     * Gets the sort for this column.
     * 
     * @return the sort.
     */
    public SortField getSort()
    {
        return sort;
    }

    /**
     * Sets the sort for this column.
     * 
     * @param sort
     *            The sort to set.
     */
    public void setSort(SortField sort)
    {
        this.sort = sort;
    }

    /**
     * Sets whether or not to try and size the column width to fit the data.
     * 
     * @param sizeWidthToFit
     *            true if sizing to fit, false if not.
     */
    public void setSizeWidthToFit(boolean sizeWidthToFit)
    {
        this.sizeWidthToFit = sizeWidthToFit;
    }

    /**
     * Gets whether or not this column can be moved around by the user.
     * 
     * @return true if movable, false if not.
     */
    public boolean isMovable()
    {
        return isMovable;
    }

    /**
     * Sets whether or not this column can be moved around by the user.
     * 
     * @param isMovable
     *            true if movable, false if not.
     */
    public void setMovable(boolean isMovable)
    {
        this.isMovable = isMovable;
    }

}

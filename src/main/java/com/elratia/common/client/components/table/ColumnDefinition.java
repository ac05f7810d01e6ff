package com.elratia.common.client.components.table;

import com.elratia.common.core.filter.SortField;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * A class to specify the attributes of a column.
 */
public class ColumnDefinition
{
	private static final Logger logger = Logger.getLogger(ColumnDefinition.class);

	/**
	 * Defaults hold only for fields the constructors leave alone; the constructors always set
	 * name, width, renderer and fit flag.
	 */
	private String displayName = "";
	private int preferredWidth = 100;
	private TableCellRenderer renderer = null;
	private boolean sizeWidthToFit = true;
	/**
	 * Min and max widths start at zero, which prepareColumn treats as no limit and leaves alone.
	 */
	private int minWidth;
	private int maxWidth;
	private boolean isMovable;

	private Class columnClass = Object.class;
	private TableCellEditor editor = null;
	private SortField sort = null;

	public ColumnDefinition(String displayName, int preferredWidth, boolean sizeWidthToFit)
	{
		this(displayName, preferredWidth, sizeWidthToFit, null);
	}

	public ColumnDefinition(String displayName, int preferredWidth, boolean sizeWidthToFit, TableCellRenderer renderer)
	{
		this.displayName = displayName;
		this.preferredWidth = preferredWidth;
		this.renderer = renderer;
		this.sizeWidthToFit = sizeWidthToFit;
		this.isMovable = true;
	}

	public void prepareColumn(TableColumn column)
	{
		try
		{
			// Values of zero or less are skipped, keeping the TableColumn's own width.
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

			// Sizing to fit comes after the widths and renderer, so the fitted width is limited by
			// the min and max already set.
			if (isSizeWidthToFit())
			{
				column.sizeWidthToFit();
			}

			// A null name keeps the column's current header.
			if (displayName != null)
			{
				column.setHeaderValue(displayName);
			}

			// If the column has a specific editor then refresh
			// it with that here.
			if (editor != null)
			{
				column.setCellEditor(editor);
			}

		}
		catch (Exception e)
		{
			logger.debug("Error preparing " + displayName + " column.");
		}
	}

	/**
	 * @return the cell editor
	 */
	public TableCellEditor getColumnCellEditor()
	{
		return editor;
	}

	/**
	 * @param cellEditor
	 *            the cell editor to set
	 */
	public void setColumnCellEditor(TableCellEditor cellEditor)
	{
		this.editor = cellEditor;
	}

	/**
	 * @return the object class for the column.
	 */
	public Class getColumnClass()
	{
		return columnClass;
	}

	/**
	 * Set a new class restriction on this column.
	 * 
	 * @param newColumnClass
	 *            The new column class.
	 */
	public void setColumnClass(Class newColumnClass)
	{
		this.columnClass = newColumnClass;
	}

	/**
	 * @return the displayName
	 */
	public String getDisplayName()
	{
		return displayName;
	}

	/**
	 * @param displayName
	 *            the displayName to set
	 */
	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	/**
	 * @return the preferredWidth
	 */
	public int getPreferredWidth()
	{
		return preferredWidth;
	}

	/**
	 * @param width
	 *            the preferredWidth to set
	 */
	public void setPreferredWidth(int width)
	{
		this.preferredWidth = width;
	}

	/**
	 * @return the renderer
	 */
	public TableCellRenderer getRenderer()
	{
		return renderer;
	}

	/**
	 * @param renderer
	 *            the renderer to set
	 */
	public void setRenderer(TableCellRenderer renderer)
	{
		this.renderer = renderer;
	}

	/**
	 * @return the minWidth
	 */
	public int getMinWidth()
	{
		return minWidth;
	}

	/**
	 * @param minWidth
	 *            the minWidth to set
	 */
	public void setMinWidth(int minWidth)
	{
		this.minWidth = minWidth;
	}

	/**
	 * @return the maxWidth
	 */
	public int getMaxWidth()
	{
		return maxWidth;
	}

	/**
	 * @param maxWidth
	 *            the maxWidth to set
	 */
	public void setMaxWidth(int maxWidth)
	{
		this.maxWidth = maxWidth;
	}

	/**
	 * @return the sizeWidthToFit
	 */
	public boolean isSizeWidthToFit()
	{
		return sizeWidthToFit;
	}

	/**
	 * @return the sort
	 */
	public SortField getSort()
	{
		return sort;
	}

	/**
	 * @param sort
	 *            the sort to set
	 */
	public void setSort(SortField sort)
	{
		this.sort = sort;
	}

	/**
	 * @param sizeWidthToFit
	 *            the sizeWidthToFit to set
	 */
	public void setSizeWidthToFit(boolean sizeWidthToFit)
	{
		this.sizeWidthToFit = sizeWidthToFit;
	}

	public boolean isMovable()
	{
		return isMovable;
	}

	/**
	 * Only recorded here; prepareColumn does not apply it to the column.
	 */
	public void setMovable(boolean canThisColumnBeMovedAround)
	{
		this.isMovable = canThisColumnBeMovedAround;
	}

}

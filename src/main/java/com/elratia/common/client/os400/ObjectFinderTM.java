/*
 * Swing table model that shows an array of OS400Object rows in the column layout chosen by the
 * control's view mode. setMode fills columnMap, which maps each visible column index to a logical
 * COL_ constant. Headings, widths and cell values are all looked up through that map, so the same
 * data can appear as two to seven columns. The object column heading is taken from the control at
 * construction.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400Object;
import com.elratia.common.client.util.ColumnData;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.text.DecimalFormat;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ObjectFinderTM extends AbstractTableModel
{
	private static ResourceBundleHandler	rbh					= ResourceBundleHandler.getHandler("com.elratia.common.client.os400.ObjectFinderTM");

	public static final int		COL_LIBRARY		= 0;
	public static final int		COL_OBJECT		= 1;
	public static final int		COL_TYPE		= 2;
	public static final int		COL_ATTRIBUTE	= 3;
	public static final int		COL_TEXT		= 4;
	public static final int		COL_ASP			= 5;
	public static final int		COL_ASPDEV		= 6;

	/**
	 * Visible column index to logical column constant; its length is the column count.
	 */
	int[] columnMap = new int[0];

	/**
	 * Indexed by logical column, not visible column, and held per instance, so changing a heading
	 * affects only this model.
	 */
	String[] headings = {
			rbh.getText("Library"),
			rbh.getText("Object"),
			rbh.getText("Type"),
			rbh.getText("Attr"),
			rbh.getText("Text"),
			rbh.getText("ASP"),
			rbh.getText("ASP_Device"), };

	/**
	 * Preferred and minimum widths in pixels, indexed by logical column.
	 */
	int[] columnWidths = { 100, 100, 80, 80, 300, 50, 100 };

	boolean[] sizeWidthToFit = { true, true, true, true, true, true, true };

	private OS400Object[] objects = null;
	private ObjectFinderControl options = null;

	private DecimalFormat aspFormatter = new DecimalFormat("000");

	public void setObjHeader(String newHd)
	{
		// Index 1 is COL_OBJECT, so this replaces the object column heading.
		headings[1] = newHd;
	}

	public ObjectFinderTM(OS400Object[] objects, ObjectFinderControl options)
	{
		this.objects = objects;
		this.options = options;
		// options must be non-null, since its heading and view mode are read here.
		this.headings[COL_OBJECT] = this.options.getObjColHeading();

		setMode(options.getViewMode());
	}

	public ColumnData[] getColumnData()
	{
		ColumnData[] retVal = new ColumnData[getColumnCount()];
		int logicalCol;
		for (int i = 0; i < retVal.length; i++)
		{
			logicalCol = this.columnMap[i];
			// Heading and width come from the logical column; the other constructor arguments are
			// the same for every column.
			retVal[i] = new ColumnData(this.headings[logicalCol], this.columnWidths[logicalCol], 10, false, 1, "", 0, 0);
		}

		return retVal;
	}

	public String getColumnName(int column)
	{
		int logicalCol = this.columnMap[column];
		return this.headings[logicalCol];
	}

	public int getRowCount()
	{
		return objects.length;
	}

	public int getColumnCount()
	{
		return columnMap.length;
	}

	public Object getValueAt(int row, int col)
	{
		switch (getMappedColumn(col))
		{
			case COL_LIBRARY:
				return objects[row].getLibrary();

			case COL_OBJECT:
				return objects[row].getObject();

			case COL_TYPE:
				return objects[row].getType();

			case COL_ATTRIBUTE:
				return objects[row].getAttribute();

			case COL_TEXT:
				return objects[row].getText();

			case COL_ASP:
				// The ASP number is zero-padded to at least three digits, so 1 becomes 001.
				return aspFormatter.format(objects[row].getAsp());

			case COL_ASPDEV:
				return String.valueOf(objects[row].getAspDevice());

			default:
				return ("** " + rbh.getText("invalid") + " **");
		}
	}

	private int getMappedColumn(int col)
	{
		return columnMap[col];
	}

	/**
	 * tcm must hold at least getColumnCount() columns in the model's visible order. Each column
	 * gets its logical width as both preferred and minimum width, then sizeWidthToFit, which all
	 * seven flags enable.
	 */
	public void setColumnWidths(TableColumnModel tcm)
	{
		int logicalCol = -1;
		int width = -1;

		for (int i = 0; i < columnMap.length; i++)
		{
			logicalCol = getMappedColumn(i);
			width = columnWidths[logicalCol];
			TableColumn tc = tcm.getColumn(i);
			tc.setPreferredWidth(width);
			tc.setMinWidth(width);
			if (sizeWidthToFit[logicalCol])
				tc.sizeWidthToFit();
		}
	}

	public OS400Object getObjectAtRow(int row)
	{
		// Rows outside 0 to length minus one are rejected with a localized message; with three
		// objects, row 3 throws.
		if (row < 0 || row >= objects.length)
			throw new IllegalArgumentException(rbh.getMsg("invalid_range", String.valueOf(row), String.valueOf(objects.length)));

		return objects[row];
	}

	/**
	 * Only the four view mode codes are accepted; ObjectFinderControl.setViewMode ensures the
	 * value passed from the constructor is one of them.
	 */
	private void setMode(int mode)
	{
		switch (mode)
		{
			case ObjectFinderControl.VIEWMODE_1:
				columnMap = new int[2];
				columnMap[0] = COL_OBJECT;
				columnMap[1] = COL_TEXT;
				break;

			case ObjectFinderControl.VIEWMODE_2:
				columnMap = new int[3];
				columnMap[0] = COL_LIBRARY;
				columnMap[1] = COL_OBJECT;
				columnMap[2] = COL_TEXT;
				break;

			case ObjectFinderControl.VIEWMODE_3:
				columnMap = new int[4];
				columnMap[0] = COL_OBJECT;
				columnMap[1] = COL_LIBRARY;
				columnMap[2] = COL_TYPE;
				columnMap[3] = COL_TEXT;
				break;

			case ObjectFinderControl.VIEWMODE_4:
				columnMap = new int[7];
				columnMap[0] = COL_LIBRARY;
				columnMap[1] = COL_OBJECT;
				columnMap[2] = COL_TYPE;
				columnMap[3] = COL_ATTRIBUTE;
				columnMap[4] = COL_TEXT;
				columnMap[5] = COL_ASP;
				columnMap[6] = COL_ASPDEV;
				break;

			default:
				throw new java.lang.IllegalArgumentException("Invalid finder mode: " + mode);
		}
	}
}

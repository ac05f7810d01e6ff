/*
 * Read-only Swing table model that shows rows of string pairs, a special reply value and its
 * replacement, backed by a two-dimensional String array. The constructor stores the array and
 * builds a matching column model from two column definitions that share one renderer. Callers
 * fetch that column model with getTableColumnModel and use it together with this model; any edit
 * attempt throws.
 */
package com.elratia.common.client.os400;

import com.elratia.common.client.components.table.ColumnDefinition;
import com.elratia.common.client.components.table.MixedColumnRenderer;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ResourceBundleHandler;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

public class SpecialReplyValuesTM extends AbstractTableModel
{
	private static Logger logger = Logger.getLogger(SpecialReplyValuesTM.class);

	private TableColumnModel myTCM = null;
	/**
	 * rbh is static, so it is set when the class initialises, before any instance exists; this
	 * instance field can therefore use it even though it is declared further down.
	 */
	private String[] headings = { rbh.getText("special_reply_value"), rbh.getText("replacement_reply_value") };
	public static final int COL_NAME = 0;
	public static final int COL_VALUE = 1;

	private ColumnDefinition[] columnDefs = new ColumnDefinition[headings.length];

	private MixedColumnRenderer leftrenderer = new MixedColumnRenderer(2);

	/**
	 * Each row is indexed by COL_NAME and COL_VALUE, so every inner array needs at least two
	 * entries. getRowCount reads its length, so it must be non-null by the time a table asks for
	 * rows.
	 */
	String[][] data = null;

	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(SpecialReplyValuesTM.class.getName());

	public SpecialReplyValuesTM(String[][] inData)
	{
		
		// A failure while building columns is only logged, which leaves myTCM null and
		// getTableColumnModel returning null.
		try
		{
			data = inData;			
			initializeTable();
		}
		catch (Exception e)
		{
			logger.debug("Special Reply Values Table Model error.", e);
		}
	}

	private void initializeTable() throws ResourceUnavailableException
	{	
		// Prepare the columns - name, value
		columnDefs[COL_NAME] = new ColumnDefinition(headings[COL_NAME], 286, true, leftrenderer);
		columnDefs[COL_VALUE] = new ColumnDefinition(headings[COL_VALUE], 286, true, leftrenderer);

		DefaultTableColumnModel tcm = new DefaultTableColumnModel();
		for (int i = 0; i < getColumnCount(); i++)
		{
			// Both columns start at 286 wide; the minimum width is then set to that same value
			// before prepareColumn is applied to the column.
			TableColumn tc = new TableColumn(i, columnDefs[i].getPreferredWidth(), columnDefs[i].getRenderer(), null);
			tc.setHeaderValue(columnDefs[i].getDisplayName());

			columnDefs[i].setMinWidth(columnDefs[i].getPreferredWidth());
			columnDefs[i].prepareColumn(tc);

			tcm.addColumn(tc);
		}
		myTCM = tcm;

	}

	public TableColumnModel getTableColumnModel()
	{
		return myTCM;
	}

	/*
	 * All cells will be non-editable.
	 */
	public boolean isCellEditable(int row, int col)
	{
		return false;
	}

	public String getColumnName(int col)
	{
		return headings[col];
	}

	/*
	 * Returns the number of rows in the table.
	 */
	public int getRowCount()
	{
		return data.length;
	}

	public int getColumnCount()
	{
		return headings.length;
	}

	public Object getValueAt(int row, int col)
	{
		Object value = null;

		try
		{
			switch (col)
			{
				// Char
				case COL_VALUE:
				value = data[row][col];
				break;
				// Char
				case COL_NAME:
				value = data[row][col];
				break;
				default:
				// An unknown column is only logged and yields a null cell.
				String emsg = "Table Model error. getValueAt (" + row + "/" + col + ") is not a recognized column.";
				logger.debug(emsg);
			}
		}
		catch (Exception e)
		{
			// A bad row index or a short inner array ends up here and is rethrown unchecked with
			// the row and column in the message.
			String emsg = rbh.getStdMsg("table_model_error", "getValueAt", String.valueOf(row), String.valueOf(col));

			logger.debug(emsg, e);
			throw new RuntimeException(emsg, e);
		}
		return value;
	}

	/*
	 * The table's data cannot change.
	 */
	public void setValueAt(Object value, int row, int col)
	{
		throw new RuntimeException("The table model is not updatable.");
	}

	public ColumnDefinition[] getColumnDef()
	{
		return columnDefs;
	}

}

/*
 * Adapts an array of message substitution variables to a read-only Swing table with five columns:
 * field name, data type, length, decimal positions and varying length. The constructor stores the
 * array and builds a matching TableColumnModel whose columns use model indices 0 to 4, in the same
 * order as the COL_ constants and the headings. Each row is one array element, read afresh on
 * every getValueAt call. Edits are refused: isCellEditable returns false and setValueAt throws.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.MessageSubstitutionVariable;
import com.elratia.common.client.components.table.ColumnDefinition;
import com.elratia.common.client.components.table.MixedColumnRenderer;
import com.elratia.common.core.access.ResourceUnavailableException;
import com.elratia.common.core.util.ResourceBundleHandler;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * Read-only table model that shows the field data of message substitution variables.
 */
public class FieldDataTM extends AbstractTableModel {

	private static Logger logger = Logger.getLogger(FieldDataTM.class);
	/**
	 * getValueAt switches on these indices, so they must stay in the same order as headings and
	 * the columnDefs built in initializeTable.
	 */
	public final static int			COL_FIELD = 0; 
	public final static int			COL_DATA_TYPE = 1; 
	public final static int			COL_LENGTH = 2; 
	public final static int			COL_DECIMAL_POSITIONS = 3; 
	public final static int			COL_VARY_LENGTH = 4; 

	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(FieldDataTM.class.getName());
		
	/**
	 * Stays null if initializeTable throws, because the constructor only logs the exception.
	 */
	private TableColumnModel myTCM = null;

	private String[] headings = new String[] { 
				rbh.getText("field"),						//0
				rbh.getText("data_type"),
				rbh.getText("length"),
				rbh.getText("decimal_positions"),
				rbh.getText("vary_length")};
	
	private ColumnDefinition[] columnDefs = new ColumnDefinition[headings.length];
	private MixedColumnRenderer leftrenderer = new MixedColumnRenderer(SwingConstants.LEFT);
	/**
	 * Row i shows msv[i], and getRowCount is the array's length.
	 */
	MessageSubstitutionVariable[] msv = null;
	
	public FieldDataTM(MessageSubstitutionVariable[] msv) {
		super();
		try {
			this.msv = msv;
			initializeTable();
			
		} catch (Exception e) {
			// The failure is logged at debug level only, so the model is still created and
			// getTableColumnModel then returns null.
			logger.debug("field data Table Model error.", e);
		}

	}
	
	 private void initializeTable() throws ResourceUnavailableException {
	        	columnDefs[0] = new ColumnDefinition(headings[0], 60, true, leftrenderer);
	        	columnDefs[1] = new ColumnDefinition(headings[1], 100, true, leftrenderer);
	        	columnDefs[2] = new ColumnDefinition(headings[2], 60, true, leftrenderer);
	        	columnDefs[3] = new ColumnDefinition(headings[3], 60, true, leftrenderer);
	        	columnDefs[4] = new ColumnDefinition(headings[4], 60, true, leftrenderer);
	        	        	
	         	TableColumnModel tcm = new DefaultTableColumnModel();
	        
	             //convert this info into a TableColumn
	        	for (int i = 0; i < getColumnCount(); i++) {
	        	
	        		// Model index i ties view column i to getValueAt column i; the null editor
	        		// matches cells that are never editable.
	        		TableColumn tc = new TableColumn(i, columnDefs[i].getPreferredWidth(), columnDefs[i].getRenderer(), null);
	        		tc.setHeaderValue(columnDefs[i].getDisplayName());
	        		// The minimum width is set equal to the preferred width, for example 100 for
	        		// the data type column, before prepareColumn is called on tc.
	        		columnDefs[i].setMinWidth(columnDefs[i].getPreferredWidth());
	        		columnDefs[i].prepareColumn(tc);
	        		tcm.addColumn(tc);
	            	
	        	}
	        	
	        	myTCM = tcm;
	        }
	 
	 public TableColumnModel getTableColumnModel() {
		return myTCM;
	 }
	 
	 public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	 }
	 	 
	 public String getColumnName(int column) {
		return headings[column];

	  } 
	  
	  
	  public int getRowCount() {
		return msv.length;
	 }

	 
	 public int getColumnCount() {
		  return headings.length;
	 }

	 
	  public Object getValueAt(int rowIndex, int columnIndex) {
		  
			try {
				switch( columnIndex ) 	{
					case COL_FIELD:
						return msv[rowIndex].getName();
				
					case COL_DATA_TYPE:
						return msv[rowIndex].getType();
						
					case COL_LENGTH:
						return msv[rowIndex].getLengthDisplayable();
						
					case COL_DECIMAL_POSITIONS:
						// Blank when the variable has no decimal positions; otherwise a value of 2
						// becomes "2".
						if (msv[rowIndex].isDecimalPositions())
							return Integer.toString(msv[rowIndex].getDecimalPositions());
						else
							return "";
						
					case COL_VARY_LENGTH:
						if (msv[rowIndex].isVaryLength())
							return Integer.toString(msv[rowIndex].getVaryLength());
						else
							return "";
												
					default:
						// An unknown column is only logged; control then leaves the switch and the
						// method returns null.
						String text = "Table Model error. getValueAt (" + rowIndex + "/" + columnIndex + ") is not a recognized column.";
						logger.debug(text);
						break;
				}
			
			} catch (Exception e) {
				// Any failure, such as a row index past the end of msv, is rethrown unchecked with
				// a localized message naming the cell.
				String message = rbh.getStdMsg("table_model_error", "getValueAt", String.valueOf(rowIndex), String.valueOf(columnIndex));
				logger.debug(message, e);
				throw new RuntimeException(message, e);
			}
			
			return null;
		
			
	 }
	 
	 public void setValueAt (Object value, int rowIndex, int columnIndex) {
		 throw new RuntimeException("The table model is not updatable.");
	 }
	 
	 public ColumnDefinition[] getColumnDef() {
		 return columnDefs;
	 }
}

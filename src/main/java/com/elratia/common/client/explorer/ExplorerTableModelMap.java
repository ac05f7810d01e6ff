package com.elratia.common.client.explorer;

import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.util.HashMap;

import javax.swing.table.TableModel;

/** Maintains a map of the default table model for an explorer class.  This allows for 
 * any explorer to have more than one table model if necessary for folders/objects vs
 * filters etc. 
 */
public class ExplorerTableModelMap {
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ExplorerTableModelMap.class);
    
    /** Represents an empty table model. */
    public static final int TABLE_MODEL_EMPTY_TABLE = -1;
    /**
     * Index 0 is the usual key for the single model an explorer uses. Index -1 is kept for an
     * empty table.
     */
    public static final int TABLE_MODEL_DEFAULT = 0;
    
    /** Map which contains all the table models for a specific class. */
    private HashMap<Integer, TableModel> tmMap = new HashMap<Integer, TableModel>();
    /** Map which contains all sort fields for a specific class. */
    private HashMap<Integer, SortField> sfMap = new HashMap<Integer, SortField>();
    
    public ExplorerTableModelMap() {
        super();
    }
        
    public void addTableModel(int index, TableModel model) {
        ValidationHelper.checkForNull(rbh.getText("table_model"), model);
        // Putting a model under an index that is already used replaces the earlier model for that
        // index.
        tmMap.put(new Integer(index), model);
    }
    
    public void setSortField(int index, SortField field) {
        // A null sort field is accepted and is stored under that index.
        sfMap.put(new Integer(index), field);
    }
    
    public SortField getSortField(int index) {
        // Returns null both when no field was set and when null was stored, so callers cannot tell
        // those two cases apart.
        return sfMap.get(new Integer(index));
    }
    
    public TableModel getTableModel(int index) {
        // Unlike getSortField, a missing index here is an error.
        TableModel model = tmMap.get(new Integer(index)); 
        if (model == null) {
    		// Any index that was never added, including TABLE_MODEL_EMPTY_TABLE if nothing was
    		// registered under it, throws instead of returning null.
    		throw new RuntimeException(rbh.getMsg("table_model_not_found"));
    	}
    	
        return model;
    }
};

package com.elratia.common.client.components;

import com.elratia.common.client.components.table.ProxyTableModel;
import com.elratia.common.core.access.dataset.DataSetProducer;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Component;

/**
 * Provide a means of standardizing a finder so it can be wrapped in a ExecutionContextHandler.
 * This association gives application programmers the freedom to just specify this data object and
 * then proceed with the application logic, confident Central Brain execution context logic or other
 * defaults will be automatically factored in.
 */

public class ProxyListDefinition
{
	/**
	 * Sentinel for no jump-to column; the same value as ProxyFinder.JUMPTO_DEFAULT.
	 */
	public static final int JUMPTO_DEFAULT = Integer.MIN_VALUE;

	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ProxyListDefinition.class);

	private String listTitle = rbh.getText("finder");

	private DataSetProducer dataSource = null;
	private ProxyTableModel tableModel = null;
	private SortField initialSort = null;
	private int jumpToColumn = JUMPTO_DEFAULT;

	private HelpMapID helpMapID = null;

	/**
     * Convenience constructor to build an ProxyListDefinition instance. This
     * instance must be associated with an ExectionContextHandler for use.
     * @param title to use for the finder.
     * @param dataSource This implementation will build the ProxyTableModel for
     *        you as well as set jump to column
     * @param jumpToColumn
     **/
	public ProxyListDefinition(String title, DataSetProducer dataSource, int jumpToColumn)
	{
	    // Pass on null model and sort, then store the column, which only the no-model path uses.
	    this (title, dataSource, null, null);
	    this.jumpToColumn = jumpToColumn;
	}

	/**
     * Convenience constructor to build an ProxyListDefinition instance. This
     * instance must be associated with an ExectionContextHandler for use.
	 * @param title to use for the finder.
	 * @param dataSource This implementation will build the ProxyTableModel for
	 *        using an instance of ProxyTableModel.
	 * @param tableModel Model for the items in the table
     **/
	public ProxyListDefinition(String title, DataSetProducer dataSource, ProxyTableModel tableModel)
	{
	    this (title, dataSource, tableModel, null);
	}

	/**
     * Convenience constructor to build an ProxyListDefinition instance. This
     * instance must be associated with an ExectionContextHandler for use.
     * @param title
     * @param dataSource
     * @param tableModel
     * @param initialSort
     **/
	public ProxyListDefinition(String title, DataSetProducer dataSource,
			ProxyTableModel tableModel, SortField initialSort)
	{
		this.listTitle = title;
		this.tableModel = tableModel;
		this.dataSource = dataSource;
	    this.initialSort = initialSort;
	}

	/**
     * Set the default help for the list dialog.
     * @param helpMapID
     **/
	public void setDefaultHelp(HelpMapID helpMapID)
	{
		this.helpMapID = helpMapID;
	}

	/**
	 * Opens the list dialog in multi-select mode and discards the result.
	 */
	public void showFinderList (Component parent)
	{
		ProxyListDialog finderList = createFinder(parent);

		if(helpMapID != null)
        {
        	finderList.setDefaultHelp(helpMapID);
        }

		finderList.showFinder(true);
	}

    /**
     * 
     * @param parent
     * @return created ProxyListDialog
     */
    public ProxyListDialog createFinder(Component parent)
    {
        // Without a model, initialSort is ignored and jumpToColumn is used; both calls pass a null
        // final argument.
        if (tableModel == null)
        {
            return ProxyListDialog.createFinder(parent, listTitle, dataSource, jumpToColumn, null);
        }
        else
        {
            return ProxyListDialog.createFinder(parent, listTitle, dataSource, tableModel, initialSort, null);
        }
    }
}

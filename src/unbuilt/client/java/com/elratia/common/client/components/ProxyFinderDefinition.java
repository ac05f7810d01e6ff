package com.elratia.common.client.components;

import com.elratia.common.client.components.table.ProxyTableModel;
import com.elratia.common.core.access.dataset.DataSetProducer;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Component;

/**
 * Provide a means of standardizing a finder so it can be wrapped in a ExecutionContextHandler.
 * This association gives application programmers the freedom to just specify this data object and
 * then proceed with the application logic, confident Central Brain execution context logic or other
 * defaults will be automatically factored in.
 */

public class ProxyFinderDefinition implements FinderDefinition
{
	/**
	 * Sentinel for no jump-to column; the same value as ProxyFinder.JUMPTO_DEFAULT.
	 */
	public static final int JUMPTO_DEFAULT = Integer.MIN_VALUE;

	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ProxyFinderDefinition.class);

	/**
	 * Default title, though every constructor overwrites it, even with null.
	 */
	private String finderTitle = rbh.getText("finder");

	private DataSetProducer dataSource = null;
	private ProxyTableModel tableModel = null;
	private SortField initialSort = null;
	private int jumpToColumn = JUMPTO_DEFAULT;

	private HelpMapID helpMapID = null;

	/**
     * Convenience constructor to build an ProxyFinderDefinition instance. This
     * instance must be associated with an ExectionContextHandler for use.
     * @param title to use for the finder.
     * @param dataSource This implementation will build the ProxyTableModel for
     *        you as well as set jump to column
     * @param jumpToColumn
     **/
	public ProxyFinderDefinition(String title, DataSetProducer dataSource, int jumpToColumn)
	{
	    // Pass on null model and sort, then store the column, which only the no-model path uses.
	    this (title, dataSource, null, null);
	    this.jumpToColumn = jumpToColumn;
	}

	/**
     * Convenience constructor to build an ProxyFinderDefinition instance. This
     * instance must be associated with an ExectionContextHandler for use.
	 * @param title to use for the finder.
	 * @param dataSource This implementation will build the ProxyTableModel for
	 *        using an instance of ProxyTableModel.
	 * @param tableModel Model for the items in the table
     **/
	public ProxyFinderDefinition(String title, DataSetProducer dataSource, ProxyTableModel tableModel)
	{
	    this (title, dataSource, tableModel, null);
	}

	/**
     * Convenience constructor to build an ProxyFinderDefinition instance. This
     * instance must be associated with an ExectionContextHandler for use.
     * @param title
     * @param dataSource
     * @param tableModel
     * @param initialSort
     **/
	public ProxyFinderDefinition(String title, DataSetProducer dataSource,
			ProxyTableModel tableModel, SortField initialSort)
	{
		this.finderTitle = title;
		this.tableModel = tableModel;
		this.dataSource = dataSource;
	    this.initialSort = initialSort;
	}

	/**
     * Set the default help for the finder.
     * @param helpMapID
     **/
	public void setDefaultHelp(HelpMapID helpMapID)
	{
		this.helpMapID = helpMapID;
	}

    /**
     * PLEASE SEE com.elratia.common.client.components.FinderDefinition INTERFACE FOR DOCS
     */
	public String showFinder(Component parent)
	{
		Proxy proxyObj = showFinderProxy(parent);

		// A proxy's name is returned, not the proxy itself; null means nothing was chosen.
		if (proxyObj == null) return null;
		else
			return proxyObj.getName();
	}

    /**
     * Show the finder and return the selected proxy, or null if none was chosen.
     */
	public Proxy showFinderProxy(Component parent)
	{
        ProxyFinder finder = createFinder(parent);
        if(helpMapID != null) {
        	finder.setDefaultHelp(helpMapID);
        }

        // Throws IllegalStateException if more than one object is returned.
        return finder.showFinder();
	}

    /**
     * Create the finder described by this definition.
     */
    public ProxyFinder createFinder(Component comp)
    {
        // Without a model, initialSort is ignored and jumpToColumn is used; with a model the
        // reverse holds.
        if (tableModel == null)
        {
            return ProxyFinder.createFinder(comp, finderTitle, dataSource, jumpToColumn);
        }
        else
        {
            return ProxyFinder.createFinder(comp, finderTitle, dataSource, tableModel, initialSort);
        }
    }
}

/*
 * Holds the settings for a proxy finder dialog and builds a new ProxyFinder from them each time
 * showFinderProxy runs, so one definition can be shown many times. createFinder picks the
 * ProxyFinder.createFinder overload by which optional parts were given. Help, if set, is applied
 * after creation and before the modal dialog is shown. showFinder reduces the chosen proxy to its
 * name.
 */
package com.elratia.common.client.components;

import com.elratia.common.client.components.table.ProxyTableModel;
import com.elratia.common.core.access.dataset.DataSetProducer;
import com.elratia.common.core.busobj.Proxy;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Component;

public class ProxyFinderDefinition implements FinderDefinition {

	/**
	 * Marks "no jump-to column": ProxyFinder.setTableModel only passes a model's jump-to column on
	 * to the table when it differs from Integer.MIN_VALUE.
	 */
	public static final int JUMPTO_DEFAULT = Integer.MIN_VALUE;

	private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ProxyFinderDefinition.class);

	/**
	 * Every constructor chains to the five-argument one, which overwrites this default with the
	 * given title.
	 */
	private String finderTitle = rbh.getText("finder");
	private DataSetProducer dataSource = null;
	private ProxyTableModel tableModel = null;
	private SortField initialSort = null;
	private int jumpToColumn = JUMPTO_DEFAULT;
	private HelpMapID helpMapID = null;

	private ProxyFinderPanel pfp = null;

	public ProxyFinderDefinition(String finderTitle, DataSetProducer dataSource, int jumpToColumn) {
		this(finderTitle, dataSource, (ProxyTableModel)null, (SortField)null, (ProxyFinderPanel)null);
		// Set after chaining because the full constructor has no jump-to parameter; the value is
		// only used when tableModel is null.
		this.jumpToColumn = jumpToColumn;
	}

	public ProxyFinderDefinition(String finderTitle, DataSetProducer dataSource, ProxyTableModel tableModel) {
		this(finderTitle, dataSource, tableModel, (SortField)null, (ProxyFinderPanel)null);
	}

	public ProxyFinderDefinition(String finderTitle, DataSetProducer dataSource, ProxyTableModel tableModel,
			SortField initialSort) {
		this(finderTitle, dataSource, tableModel, initialSort, (ProxyFinderPanel)null);
	}

	public ProxyFinderDefinition(String finderTitle, DataSetProducer dataSource, ProxyTableModel tableModel,
			ProxyFinderPanel pfp) {

		this(finderTitle, dataSource, tableModel, (SortField)null, pfp);
	}

	public ProxyFinderDefinition(String finderTitle, DataSetProducer dataSource, ProxyTableModel tableModel,
			SortField initialSort, ProxyFinderPanel pfp) {

		this.finderTitle = finderTitle;
		this.tableModel = tableModel;
		this.dataSource = dataSource;
		this.initialSort = initialSort;
		this.pfp = pfp;
	}

	public void setDefaultHelp(HelpMapID helpID) {
		helpMapID = helpID;
	}

	@Override
    public String showFinder(Component parent) {

		Proxy proxy = showFinderProxy(parent);

		if (proxy == null) {
			// Null means the user cancelled or closed the finder.
			return null;
		}

		return proxy.getName();
	}

	public Proxy showFinderProxy(Component parent) {
		ProxyFinder finder = createFinder(parent);

		if (helpMapID != null) {
			finder.setDefaultHelp(helpMapID);
		}

		return finder.showFinder();
	}

	public ProxyFinder createFinder(Component parent) {
		// The jump-to column applies only when there is no table model. The initial sort applies
		// only when a model is given. A custom panel is used only together with a model.
		if (tableModel == null) {
			return ProxyFinder.createFinder(parent, finderTitle, dataSource, jumpToColumn);
		} else if (pfp == null) {
			return ProxyFinder.createFinder(parent, finderTitle, dataSource, tableModel, initialSort);
		} else {
			return ProxyFinder.createFinder(parent, finderTitle, dataSource, tableModel, initialSort, pfp);
		}
	}
}

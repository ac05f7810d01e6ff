/*
 * Table model for explorer listings, where each row is an ExplorerNode shown as an icon, a name
 * and a description. Constructors either take the caller's column definitions or build the three
 * defaults through getDefaultColumns. None of them keeps the explorer frame argument.
 * getValueForColumn maps the column index to the node's image, name or description.
 */
package com.elratia.common.client.explorer;

import com.elratia.common.client.components.table.AbstractColumnDefinitionTableModel;
import com.elratia.common.client.components.table.ColumnDefinition;
import com.elratia.common.client.util.AbstractImageList;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import javax.swing.ImageIcon;

public class DefaultExplorerTableModel extends AbstractColumnDefinitionTableModel {
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(DefaultExplorerTableModel.class.getName());
	/**
	 * May be null, in which case the icon column is empty.
	 */
	private AbstractImageList icons = null;

	public DefaultExplorerTableModel(AbstractExplorerFrame ef, AbstractImageList list) {
		// Default columns with sorting enabled and no description tie-break.
		super(DefaultExplorerTableModel.getDefaultColumns(true));
		icons = list;
	}

	public DefaultExplorerTableModel(AbstractExplorerFrame ef, AbstractImageList list, ColumnDefinition[] columns) {
		super(columns);
		icons = list;

	}

	public DefaultExplorerTableModel(AbstractExplorerFrame ef, AbstractImageList list, boolean sortingEnabled) {
		super(DefaultExplorerTableModel.getDefaultColumns(sortingEnabled));
		icons = list;
	}

	public DefaultExplorerTableModel(AbstractImageList list) {
		super(DefaultExplorerTableModel.getDefaultColumns(true));
		icons = list;
	}

	public DefaultExplorerTableModel(AbstractImageList list, boolean sortingEnabled) {
		super(DefaultExplorerTableModel.getDefaultColumns(sortingEnabled));
		icons = list;
	}

	public DefaultExplorerTableModel(AbstractImageList list, ColumnDefinition[] columns) {
		super(columns);
		icons = list;

	}

	protected int getDefaultMaxEntries() {
		return 600;
	}

	/**
	 * The row object must be an ExplorerNode, or the cast throws ClassCastException. Column 0 with
	 * no image list falls through the break to null, and any index above 2 also gives null.
	 */
	protected Object getValueForColumn(Object rowObject, int column) {
		ExplorerNode ex = (ExplorerNode) rowObject;

		switch (column) {
			case 0:
				if (icons != null) {
					return icons.getIcon(ex.getImageIndex());
				}
				break;

			case 1:
				return ex.getName();
			case 2:
				return ex.getDescription();
		}
		return null;
	}

	public static ColumnDefinition[] getDefaultColumns() {
		return getDefaultColumns(true);
	}

	public static ColumnDefinition[] getDefaultColumns(boolean sortingEnabled) {
		return getDefaultColumns(sortingEnabled, false);
	}

	public static ColumnDefinition[] getDefaultColumns(boolean sortingEnabled, boolean includeDescForSort) {
		ColumnDefinition[] theColumns;

		GenericSortField nameSort = new GenericSortField(10101, 0);
		GenericSortField descSort = new GenericSortField(20202, 0);

		// With this set, sorting by name breaks ties by description.
		if (includeDescForSort) {
			nameSort.setSecondarySort(descSort);
		}

		theColumns = new ColumnDefinition[3];

		// Icon column fixed at 20 pixels, not movable and never sortable, typed as ImageIcon to
		// match what column 0 returns.
		theColumns[0] = new ColumnDefinition("", 20, false, null);
		theColumns[0].setMaxWidth(20);
		theColumns[0].setMinWidth(20);
		theColumns[0].setMovable(false);
		theColumns[0].setColumnClass(ImageIcon.class);

		theColumns[1] = new ColumnDefinition(rbh.getText("Name"), 100, false, null);
		theColumns[1].setMinWidth(50);
		theColumns[1].setMovable(false);
		// When sorting is disabled, neither text column gets a sort field.
		if (sortingEnabled) {
			theColumns[1].setSort(nameSort);
		}

		// Description column is the widest by default, 250 against 100 for the name.
		theColumns[2] = new ColumnDefinition(rbh.getText("Description"), 250, false, null);
		theColumns[2].setMinWidth(100);
		theColumns[2].setMovable(false);
		if (sortingEnabled) {
			theColumns[2].setSort(descSort);
		}

		return theColumns;
	}
}

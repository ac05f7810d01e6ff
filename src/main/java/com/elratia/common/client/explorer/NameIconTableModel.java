/*
 * Presents ExplorerNode rows as a table with two fixed, non-movable columns: a 20-pixel icon and a
 * name. Icons come from the image list given at construction, and the name column is sortable
 * unless sortable is false. Every constructor turns off asynchronous fetching.
 */
package com.elratia.common.client.explorer;

import com.elratia.common.client.components.table.AbstractColumnDefinitionTableModel;
import com.elratia.common.client.components.table.ColumnDefinition;
import com.elratia.common.client.util.AbstractImageList;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import javax.swing.ImageIcon;

public class NameIconTableModel extends AbstractColumnDefinitionTableModel
{

	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(NameIconTableModel.class.getName());

	private AbstractImageList images;

	public NameIconTableModel(AbstractExplorerFrame hostFrame, AbstractImageList images)
	{
		super(getNameIconColumns(true));
		this.images = images;
		setUseAsynchronousFetch(false);
	}

	public NameIconTableModel(AbstractExplorerFrame hostFrame, AbstractImageList images, boolean sortable)
	{
		super(getNameIconColumns(sortable));
		this.images = images;
		setUseAsynchronousFetch(false);
	}
	
	public NameIconTableModel(AbstractImageList images)
	{
		super(getNameIconColumns(true));
		this.images = images;
		setUseAsynchronousFetch(false);
	}
	
	public NameIconTableModel(AbstractImageList images, boolean sortable)
	{
		super(getNameIconColumns(sortable));
		this.images = images;
		setUseAsynchronousFetch(false);
	}
	
	public static ColumnDefinition[] getNameIconColumns()
	{
		return getNameIconColumns(true);
	}

	/**
	 * The icon column's minimum, maximum and preferred widths are all 20, so it cannot be resized.
	 * The name column starts at 100 and cannot shrink below 50.
	 */
	public static ColumnDefinition[] getNameIconColumns(boolean sortable)
	{
		ColumnDefinition[] columns = new ColumnDefinition[2];

		columns[0] = new ColumnDefinition("", 20, false, null); // Icon column
		columns[0].setMaxWidth(20);
		columns[0].setMinWidth(20);
		columns[0].setMovable(false);
		columns[0].setColumnClass(ImageIcon.class);

		columns[1] = new ColumnDefinition(rbh.getStdMsg("name_noun"), 100, false, null); // Name column
		columns[1].setMinWidth(50);
		columns[1].setMovable(false);
		
		if (sortable) 
		{
			columns[1].setSort(new GenericSortField(10101, 0));
		}

		return columns;
	}
	
	/**
	 * Column 0 looks up the node's image index in the image list, and gives null when there is no
	 * list. Any index other than 0 or 1 also gives null.
	 */
	protected Object getValueForColumn(Object rowObject, int columnIndex)
	{
		ExplorerNode en = (ExplorerNode) rowObject;

		switch (columnIndex)
		{
			case 0:
				if (images != null)
					return images.getIcon(en.getImageIndex());
				else
					return null;

			case 1:
				return en.getName();

		}

		return null;
	}
}

/*
 * A three-column finder table of Recipient rows: a type icon, the name and the description. Each
 * cell is read from the row object in getValueForColumn. Column headers and widths come from a
 * fixed ColumnDefinition array. overrideSortFieldForColumn maps each column to a sort field id.
 */
package com.elratia.common.client.alert;

import com.elratia.common.client.components.table.ColumnDefinition;
import com.elratia.common.client.components.table.ProxyTableModel;
import com.elratia.common.client.images.HSImages;
import com.elratia.common.core.alert.Recipient;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;

import javax.swing.ImageIcon;

/**
 * This is the table model for the RecipientFinder.
 *
 */
public class RecipientFinderTableModel extends ProxyTableModel {

  private static final ResourceBundleHandler rbh = ResourceBundleHandler
      .getHandler(RecipientFinderTableModel.class);

  private ColumnDefinition[] columnDefs;

  private ImageIcon deviceIcon = HSImages
      .getImage("com/elratia/common/client/images/recipient_device_16.png");
  private ImageIcon listIcon = HSImages
      .getImage("com/elratia/common/client/images/recipient_group_16.png");

  public RecipientFinderTableModel() {
    super(1);

    columnDefs = new ColumnDefinition[3];

    // Preferred widths are 60, 110 and 250.
    columnDefs[0] = new ColumnDefinition(rbh.getStdMsg("type_noun"), 60, false, null);
    columnDefs[1] = new ColumnDefinition(rbh.getStdMsg("name_noun"), 110, false, null);
    columnDefs[2] = new ColumnDefinition(rbh.getStdMsg("description"), 250, true, null);
  }

  @Override
  public Class<?> getColumnClass(int c) {
    // Column 0 is reported as ImageIcon so a JTable draws its cells with the icon renderer.
    if (c == 0) {
      return ImageIcon.class;
    }

    return super.getColumnClass(c);
  }

  @Override
  public int getColumnCount() {
    return columnDefs.length;
  }

  @Override
  public Object getValueForColumn(Object rowObject, int col) {

    Recipient info = (Recipient) rowObject;

    switch (col) {

    case 0:
      // Return type of pager: 1 is a device, 2 is a group.
      int type = info.getType();
      // Only types 1 and 2 get icons. Any other value, for example 3, is shown as the text "3".
      if (type == 1) {
        return deviceIcon;
      } else if (type == 2) {
        return listIcon;
      } else {
        return Integer.toString(type);
      }
    case 1:
      return info.getName();
    case 2:
      return info.getDescription();

    // Any column index other than 0, 1 or 2 gets the placeholder "-".
    default:
      return "-";
    }
  }

  @Override
  public ColumnDefinition getColumnDefinition(int colPos) {
    // Indexes outside 0 to 2 throw ArrayIndexOutOfBoundsException.
    return columnDefs[colPos];
  }

  @Override
  protected SortField overrideSortFieldForColumn(int i) {
    // Column 1 uses 10101, the same id RecipientFinder sorts by first. Any other column gets null.
    switch (i) {
    case 0:
      return this.findSortField(52);
    case 1:
      return this.findSortField(10101);
    case 2:
      return this.findSortField(20202);
    }

    return null;
  }
}

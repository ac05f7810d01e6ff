/*
 * Supplies the table columns and cell values for a list of ConnectionInfo rows. The constructor
 * picks which columns to show from the given controls. Cell lookups compare each column with the
 * shared static definitions to choose which ConnectionInfo getter to call. Each column also
 * carries the sort field the table reports for it.
 */
package com.elratia.common.client.explorer;

import com.elratia.common.client.access.ConnectionInfo;
import com.elratia.common.client.components.table.ColumnDefinition;
import com.elratia.common.client.components.table.DataSetTableModel;
import com.elratia.common.core.filter.GenericSortField;
import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.Convert;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

import java.util.ArrayList;

class ConnectionPropertiesTableModel extends DataSetTableModel {

   /* Accessor for Resource Bundle */
   private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ConnectionPropertiesTableModel.class);

   /**
    * Holds only the columns chosen for this instance, in display order, so a view column index
    * indexes straight into it.
    */
   private ColumnDefinition[] columnArray;

   /**
    * These definitions are shared by all instances; getValueForColumn tells columns apart by
    * comparing these exact objects.
    */
   private static final ColumnDefinition ALIAS_COLUMN = new ColumnDefinition(rbh.getText("alias"), 150, false);
   private static final ColumnDefinition ADDRESS_COLUMN = new ColumnDefinition(rbh.getText("ip_address"), 150, false);
   private static final ColumnDefinition USERNAME_COLUMN = new ColumnDefinition(rbh.getText("user_name"), 150, false);
   private static final ColumnDefinition SYSTEM_TYPE_COLUMN = new ColumnDefinition(rbh.getText("system_type"), 150,
         false);
   private static final ColumnDefinition AUTO_CONNECT_COLUMN = new ColumnDefinition(rbh.getText("auto_reconnect"), 180,
         false);

   static {
      // Each column gets its own sort field, which getSortFieldForColumn returns for that column.
      ALIAS_COLUMN.setSort(new GenericSortField(11111, 0));
      ADDRESS_COLUMN.setSort(new GenericSortField(22222, 0));
      USERNAME_COLUMN.setSort(new GenericSortField(33333, 0));
      SYSTEM_TYPE_COLUMN.setSort(new GenericSortField(44444, 0));
      AUTO_CONNECT_COLUMN.setSort(new GenericSortField(55555, 0));
   }

   ConnectionPropertiesTableModel(ConnectionPropertiesControls controls) {

      // Null controls are rejected before any setting is read from them.
      ValidationHelper.checkForNull("Controls", controls);

      ArrayList columnArrayList = new ArrayList();
      columnArrayList.add(ALIAS_COLUMN);
      columnArrayList.add(ADDRESS_COLUMN);
      columnArrayList.add(USERNAME_COLUMN);

      // For example, two connection types with auto connect allowed give five columns; one type
      // without auto connect gives only the first three.
      if (controls.getConnectionTypes().length > 1) {
         columnArrayList.add(SYSTEM_TYPE_COLUMN);
      }

      if (controls.isAutoConnectAllowed()) {
         columnArrayList.add(AUTO_CONNECT_COLUMN);
      }

      columnArray = new ColumnDefinition[columnArrayList.size()];
      columnArrayList.toArray(columnArray);
   }

   /**
    * Get the ColumnDefinition for the given column index.
    */
   public ColumnDefinition getColumnDefinition(int columnIndex) {
      // There is no bounds check here, so an index outside the array throws
      // ArrayIndexOutOfBoundsException.
      return columnArray[columnIndex];

   }

   public String getColumnName(int column) {

      return columnArray[column].getDisplayName();
   }

   public int getColumnCount() {

      return columnArray.length;
   }

   protected Object getValueForColumn(Object rowObject, int column) {

      ConnectionInfo connInfo = (ConnectionInfo) rowObject;
      // The array holds the static instances themselves, so == reliably picks the column.
      ColumnDefinition sct = columnArray[column];

      if (sct == ALIAS_COLUMN) {
         return connInfo.getSystemAlias();
      } else if (sct == ADDRESS_COLUMN) {

         return connInfo.getSystemName();
      } else if (sct == USERNAME_COLUMN) {

         return connInfo.getUserName();
      } else if (sct == SYSTEM_TYPE_COLUMN) {
         // Option values 4 and 8 get localized labels; any other value falls back to the
         // connection's own string form.
         switch (connInfo.getConnectOption()) {
            case 4:
               return rbh.getText("stand_alone_mode");

            case 8:
               return rbh.getText("network_host_mode");

            default:
               return connInfo.getConnectOptionAsString();
         }

      } else if (sct == AUTO_CONNECT_COLUMN) {

         return Convert.booleanToYesNo(connInfo.isAutoReconnect());
      }

      // This is reached only for a column that matches none of the five static definitions.
      return null;
   }

   public SortField getSortFieldForColumn(int column) {

      // Unlike the other accessors, an out-of-range index returns null here rather than throwing.
      if (column < 0 || column >= columnArray.length) {
         return null;
      }

      return columnArray[column].getSort();
   }
}

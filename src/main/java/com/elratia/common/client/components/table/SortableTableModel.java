/*
 * A column-definition table model that maps each column to a SortField, takes the sort order to
 * apply, and can close its data set.
 */
package com.elratia.common.client.components.table;

import com.elratia.common.core.filter.SortField;

public interface SortableTableModel  extends ColumnDefinitionTableModel
{
   public SortField getSortFieldForColumn(int column);
   
   public void setSortFields(SortField[] value);
   
   public void closeDataSet();

}

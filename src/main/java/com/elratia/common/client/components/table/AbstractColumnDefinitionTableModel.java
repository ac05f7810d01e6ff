/*
 * A table model base whose columns come from a fixed ColumnDefinition array, which supplies column
 * count, column class and sort field. Cell editing is gated by the allowsCellEdit flag, false by
 * default: isCellEditable reports false and setValueAt throws while it is off. Subclasses may
 * change sorting by overriding overrideSortFieldForColumn.
 */
package com.elratia.common.client.components.table;

import com.elratia.common.core.filter.SortField;
import com.elratia.common.core.util.ResourceBundleHandler;
import com.elratia.common.core.util.ValidationHelper;

public abstract class AbstractColumnDefinitionTableModel extends DataSetTableModel
   implements ColumnDefinitionTableModel
{
   private static final ResourceBundleHandler rbh =
      ResourceBundleHandler.getHandler(AbstractColumnDefinitionTableModel.class);

   private ColumnDefinition[] cols = null;
   private boolean allowsCellEdit = false;

   public AbstractColumnDefinitionTableModel(ColumnDefinition[] colDef)
   {
      // A null array is rejected; the array is kept by reference, so later changes by the caller
      // appear in the model.
      ValidationHelper.checkForNull(rbh.getText("column_definitions"), colDef);
      cols = colDef;
   }

   public final ColumnDefinition getColumnDefinition(int index)
   {
      // The index is checked against 0 to length-1 before the array is read.
      ValidationHelper.validateBounds(rbh.getText("column"), 0L, cols.length - 1, index);
      return cols[index];
   }

   public final int getColumnCount()
   {
      return cols.length;
   }

   public final Class<?> getColumnClass(int columnIndex)
   {
      ValidationHelper.validateBounds(rbh.getText("column"), 0L, cols.length - 1, columnIndex);
      return cols[columnIndex].getColumnClass();
   }

   public boolean isAllowsCellEdit()
   {
      return allowsCellEdit;
   }

   public void setAllowsCellEdit(boolean b)
   {
      allowsCellEdit = b;
   }

   public boolean isCellEditable(int row, int col)
   {
      // Both this flag and the superclass must allow the edit.
      return (allowsCellEdit && super.isCellEditable(row, col));
   }

   public void setValueAt(Object val, int row, int col)
   {
      if (allowsCellEdit)
      {
         super.setValueAt(val, row, col);
      }
      else
      {
         // Writes with editing off fail loudly rather than being dropped.
         throw new IllegalStateException(rbh.getText("table_model_not_editable"));
      }
   }

   public SortField getSortFieldForColumn(int column)
   {
      return overrideSortFieldForColumn(column);
   }

   protected SortField overrideSortFieldForColumn(int column)
   {
      // Out-of-range columns give null here, unlike getColumnDefinition, which validates.
      if (column >= 0 && column < cols.length)
      {
         return cols[column].getSort();
      }
      return null;
   }
}

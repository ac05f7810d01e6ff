package com.elratia.common.client.components.table;

import javax.swing.table.TableModel;

/**
 * Table model that can describe each of its columns with a ColumnDefinition.
 */
public interface ColumnDefinitionTableModel extends TableModel
{
    /**
     * Return the definition of the column specified.
     * 
     * @param column
     *            the column
     * @return the definition of the column specified.
     */
    public ColumnDefinition getColumnDefinition(int column);
}

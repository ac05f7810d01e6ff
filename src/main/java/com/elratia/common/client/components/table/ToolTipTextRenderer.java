/*
 * Builds the tooltip text shown for a given table cell.
 */
package com.elratia.common.client.components.table;

public interface ToolTipTextRenderer
{
   public String createTableToolTipText(int row, int col);
}

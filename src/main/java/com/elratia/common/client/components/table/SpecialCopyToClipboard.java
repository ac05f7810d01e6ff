/*
 * Supplies the text copied to the clipboard for a given table cell.
 */
package com.elratia.common.client.components.table;

public interface SpecialCopyToClipboard
{
   public String getClipboardTextAt(int row, int col);
}

/*
 * Interface for a combo box UI that hands out its word cell renderer.
 */
package com.elratia.common.client.components;

public interface IWordComboBoxUI {
	WordCellRenderer getCellRenderer();
}

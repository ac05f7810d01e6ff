package com.elratia.common.client.explorer;

/**
 * <code>ExplorerPopupUpdater</code> updates the ExplorerPopupMenu for
 * a specific class <code>ExplorerNode</code> object.
 */
public class ExplorerPopupUpdater {
	
	/**
	 * construct a ExplorerPopupUpdater.
	 */
	public ExplorerPopupUpdater() {
	}

	/**
	 * updates the menu for the specific <code>ExplorerNode.</code>
	 * 
	 * @param node is the node being updated.
	 */
	public void updateMenu(ExplorerNode node) {
	}
}

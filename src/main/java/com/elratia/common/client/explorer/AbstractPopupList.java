/*
 * Builds parallel arrays of popup menus and their updaters from an action list at construction by
 * calling the subclass's setup methods. Menus are then handed out by index or by an ExplorerNode's
 * popup index. For a node, the matching updater, if present, adjusts the menu for that node before
 * it is returned. NONE means no menu and yields null. Because the constructor calls overridable
 * methods, subclass fields are not yet initialised while setup runs.
 */
package com.elratia.common.client.explorer;

import com.elratia.common.core.util.ResourceBundleHandler;

import javax.swing.JPopupMenu;

public abstract class AbstractPopupList {
	private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(AbstractPopupList.class.getName());

	public static final int NONE = -1;

	private JPopupMenu[] popupMenus;
	private ExplorerPopupUpdater[] popupUpdaters;

	public AbstractPopupList(final AbstractActionList actionList) {
		popupMenus = setupPopupMenus(actionList);
		popupUpdaters = setupPopupUpdaters(actionList);
	}

	/**
	 * Menus come from the two-argument setup, whose base version returns null, while updaters
	 * still come from the one-argument setup; unless overridden, popupMenus stays null.
	 */
	public AbstractPopupList(final AbstractActionList actionList, final Object env) {
		popupMenus = setupPopupMenus(actionList, env);
		popupUpdaters = setupPopupUpdaters(actionList);
	}

	public int size() {
		return popupMenus.length;
	}

	public JPopupMenu getMenu(final int num) {
		// NONE is checked before the range test, so -1 gives null instead of an exception.
		if (num == NONE) {
			return null;
		}

		if (num < 0 || num >= popupMenus.length) {
			throw new RuntimeException(rbh.getText("invalid_index"));
		}

		return popupMenus[num];
	}

	public JPopupMenu getMenu(final ExplorerNode node) {
		if (node == null) {
			throw new IllegalArgumentException(rbh.getText("null_explorer_node"));
		}

		int popupIndex = node.getPopupIndex();

		if (popupIndex == NONE) {
			return null;
		}

		if (popupIndex < 0 || popupIndex >= popupMenus.length) {
			throw new RuntimeException(rbh.getMsg("invalid_menu_index", String.valueOf(popupIndex)));
		}

		// The index must be valid in both arrays; with four menus and three updaters, index 3
		// passes the menu check but throws here.
		if (popupIndex < 0 || popupIndex >= popupUpdaters.length) {
			throw new RuntimeException(rbh.getMsg("invalid_updater_index", String.valueOf(popupIndex)));
		}

		// A null updater slot means the menu is returned as built.
		if (popupUpdaters[popupIndex] != null) {
			popupUpdaters[popupIndex].updateMenu(node);
		}

		return popupMenus[popupIndex];
	}

	/**
	 * Same as getMenu(ExplorerNode), but uses the node's empty-table popup index.
	 */
	public JPopupMenu getMenuForEmptyTable(final ExplorerNode node) {
		if (node == null) {
			throw new IllegalArgumentException(rbh.getText("null_explorer_node"));
		}

		int popupIndex = node.getEmptyTablePopupIndex();

		if (popupIndex == NONE) {
			return null;
		}

		if (popupIndex < 0 || popupIndex >= popupMenus.length) {
			throw new RuntimeException(rbh.getMsg("invalid_menu_index", String.valueOf(popupIndex)));
		}

		if (popupIndex < 0 || popupIndex >= popupUpdaters.length) {
			throw new RuntimeException(rbh.getMsg("invalid_updater_index", String.valueOf(popupIndex)));
		}

		if (popupUpdaters[popupIndex] != null) {
			popupUpdaters[popupIndex].updateMenu(node);
		}

		return popupMenus[popupIndex];
	}

	public abstract JPopupMenu[] setupPopupMenus(AbstractActionList actionList);

	public JPopupMenu[] setupPopupMenus(final AbstractActionList actionList, final Object env) {
		return null;
	}

	public abstract ExplorerPopupUpdater[] setupPopupUpdaters(AbstractActionList actionList);

	public ExplorerPopupUpdater[] setupPopupUpdaters(final AbstractActionList actionList, final Object env) {
		return null;
	}
}

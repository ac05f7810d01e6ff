/*
 * Records the text of the selected item of a tree and offers a popup menu with a single Select
 * item. Each mouse release stores the text of the selection path's last component in both
 * last_path_item and selectedText. When the press or release is the platform's popup trigger, the
 * menu opens at the pointer, and choosing Select copies last_path_item into selectedText, which
 * getSelectedText returns.
 */
package com.elratia.common.client.network;

import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class NodeFinderTreeMouseListener extends MouseAdapter {
	private static ResourceBundleHandler rbh = ResourceBundleHandler
			.getHandler(NodeFinderTreeMouseListener.class.getName());

	private JPopupMenu menu = new JPopupMenu();
	private JMenuItem jmi_select = new JMenuItem(rbh.getStdMsg("select_verb"));

	private String selectedText;

	private String last_path_item;

	public String getSelectedText() {
		return selectedText;
	}

	public NodeFinderTreeMouseListener() {
		jbInit();
	}

	private void jbInit() {
		jmi_select.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent actionEvent) {
				jmi_select_actionPerformed();
			}

		});
		menu.add(jmi_select);

	}

	public void mousePressed(MouseEvent e) {
		this.maybeShowPopup(e);
	}

	public void mouseReleased(MouseEvent e) {
		// The cast assumes the listener is attached only to a JTree.
		JTree tree = (JTree) e.getComponent();

		TreePath path = tree.getSelectionPath();
		if (path != null) {
			// With no selection the previous item's text is kept, so selectedText can still name
			// an item that was deselected.
			last_path_item = path.getLastPathComponent().toString();
		}
		selectedText = last_path_item;
		this.maybeShowPopup(e);
	}

	private void maybeShowPopup(MouseEvent e) {
		// Platforms differ on whether press or release is the popup trigger, which is why both
		// handlers route through this check.
		if (e.isPopupTrigger()) {

			JTree tree = (JTree) e.getComponent();
			TreePath path = tree.getSelectionPath();
			if (path != null) {
				last_path_item = path.getLastPathComponent().toString();
			}
			this.reallyShowPopup(e, menu);
		}
	}

	private void reallyShowPopup(MouseEvent e, JPopupMenu popup) {
		if (e.isPopupTrigger()) {
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	private void jmi_select_actionPerformed() {
		selectedText = last_path_item;
	}

}

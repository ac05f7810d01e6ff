/*
 * Mouse counterpart of PopupKeyListener for a list, table, tree or text area. A plain left
 * double-click runs an optional default action. On the platform's popup trigger, a single or empty
 * selection first moves to the row under the pointer, and then the menu is shown at the pointer.
 * Both do nothing while the component is disabled.
 */
package com.elratia.common.client.util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Provides support for
 *  - Popup 
 *  - Perform an action when double click occurs.
 */
public class PopupMouseListener extends MouseAdapter {

    Component menuContainer = null;
    JPopupMenu popupMenu = null;
    Action defaultAction = null;

    public PopupMouseListener(Component menuContainer, JPopupMenu popupMenu, Action defaultAction) {

        // Same checks as PopupKeyListener: a non-null component of one of the four types, a
        // non-null menu and an optional action.
        if (menuContainer == null)
            throw new NullPointerException("menuContainer may not be null");

        if (!(menuContainer instanceof JTable) && !(menuContainer instanceof JTree)
                && !(menuContainer instanceof JList) && !(menuContainer instanceof JTextArea)) {

            throw new IllegalArgumentException("menuContainer must be a JTable, JTree, "
                    + "JTextArea, or JList");
        }

        if (popupMenu == null)
            throw new NullPointerException("popupMenu may not be null");

        this.menuContainer = menuContainer;
        this.popupMenu = popupMenu;
        this.defaultAction = defaultAction;
    }

    public PopupMouseListener(Component theComponent, JPopupMenu theMenu) {
        this(theComponent, theMenu, null);
    }

    public void mouseClicked(MouseEvent e) {
        // If menu is disabled, then ignore
        if (!menuContainer.isEnabled())
            return;

        // Only a double-click of button 1 counts; the action gets the command double-click with
        // the mouse event's source and time.
        if (defaultAction != null && defaultAction.isEnabled() && e.getButton() == MouseEvent.BUTTON1
            && e.getClickCount() == 2) {

            //Don't proceed if modifers exist
            if (e.isAltDown() || e.isControlDown() || e.isShiftDown() || e.isMetaDown()) {
                return;
            }

            defaultAction.actionPerformed(new ActionEvent(e.getSource(),
                                                          0,
                                                          "double-click",
                                                          e.getWhen(),
                                                          0));
        }
    }

    /**
     * The popup trigger is tested on both press and release because platforms differ on which of
     * the two reports isPopupTrigger.
     */
    public void mousePressed(MouseEvent e) {
        checkPopupTrigger(e);
    }

    /**
     * Same test as in mousePressed, so the menu opens on platforms that report the trigger on
     * release.
     */
    public void mouseReleased(MouseEvent e) {
        checkPopupTrigger(e);
    }

    private void checkPopupTrigger(MouseEvent e) {
        // If menu is disabled, then ignore
        if (!menuContainer.isEnabled())
            return;

        if (e.isPopupTrigger()) {
            if (menuContainer instanceof JTable) {
                JTable table = (JTable) menuContainer;
                // A multi-row selection is kept so the menu acts on all of it; with zero or one
                // row selected, the row under the pointer becomes the selection, and a click below
                // the last row (-1) leaves it unchanged.
                if (table.getSelectedRowCount() <= 1) {
                    int row = table.rowAtPoint(e.getPoint());
                    if (row != -1)
                        table.setRowSelectionInterval(row, row);
                }
            } else if (menuContainer instanceof JTree) {
                JTree tree = (JTree) menuContainer;

                // Min equals max when one row or no row is selected, since both are -1 when empty;
                // getClosestPathForLocation picks the nearest row, so a click beside a row still
                // selects it.
                if (tree.getSelectionModel().getMinSelectionRow() == tree.getSelectionModel().getMaxSelectionRow()) {
                    TreePath path = tree.getClosestPathForLocation(e.getX(), e.getY());
                    if (path != null) {
                        tree.getSelectionModel().setSelectionPath(path);
                    }
                }
            } else if (menuContainer instanceof JList) {
                JList list = (JList) menuContainer;

                // Same single-or-empty test as for the tree; locationToIndex gives -1 for an empty
                // list, and then the selection is left alone.
                if (list.getSelectionModel().getMinSelectionIndex() == list.getSelectionModel().getMaxSelectionIndex()) {
                    int index = list.locationToIndex(e.getPoint());
                    if (index != -1) {
                        list.setSelectedIndex(index);
                    }
                }
            } else if (menuContainer instanceof JTextArea) {
                //This component automatically select text, so perform no action
            }

            // An empty menu is not shown, though the selection may already have moved.
            if (popupMenu.getSubElements().length > 0) {
                popupMenu.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }
}

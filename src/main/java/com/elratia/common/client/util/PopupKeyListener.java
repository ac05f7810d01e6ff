/*
 * Keyboard counterpart for a list, table, tree or text area. Enter with no modifiers runs an
 * optional default action, and Shift+F10 opens the given popup menu near the current selection.
 * Both keys are consumed when handled.
 */
package com.elratia.common.client.util;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;

/**
 * Provides support for
 *  - Popup 
 *  - Perform an action when keyboard [enter] is pressed.
 */
public class PopupKeyListener extends KeyAdapter {

    Component menuContainer = null;
    JPopupMenu popupMenu = null;
    Action defaultAction = null;

    public PopupKeyListener(Component menuContainer, JPopupMenu popupMenu, Action defaultAction) {

        // The component must be non-null and one of the four supported types, and the menu must be
        // non-null; the action may be null, which turns off Enter handling.
        if (menuContainer == null)
            throw new NullPointerException("menuContainer may not be null");

        if (!(menuContainer instanceof JTable) && !(menuContainer instanceof JTree)
                && !(menuContainer instanceof JList) && !(menuContainer instanceof JTextArea)) {

            throw new IllegalArgumentException("menuContainer must be a JTable, JTree, "
                    + "JTextArea or JList");
        }

        if (popupMenu == null)
            throw new NullPointerException("popupMenu may not be null");

        this.menuContainer = menuContainer;
        this.popupMenu = popupMenu;
        this.defaultAction = defaultAction;
    }

    public PopupKeyListener(Component theComponent, JPopupMenu theMenu) {
        this(theComponent, theMenu, null);
    }

    public void keyPressed(KeyEvent e) {

        // getModifiers() == 0 excludes Enter pressed with Shift, Ctrl, Alt or Meta. The action
        // gets the key event's source and time and the command string enter-press.
        if (defaultAction != null && defaultAction.isEnabled()
            && e.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiers() == 0) {
            e.consume();
            defaultAction.actionPerformed(new ActionEvent(e.getSource(),
                                                          0,
                                                          "enter-press",
                                                          e.getWhen(),
                                                          0));
        } else if (e.getKeyCode() == KeyEvent.VK_F10 && e.isShiftDown()) {
            Rectangle bounds = null;
            if (menuContainer instanceof JTable) {
                JTable table = (JTable) menuContainer;
                // Each branch takes the bounds of the lowest selected row, e.g. rows 3 and 5
                // selected in a tree give row 3; with no selection, bounds stays null.
                int row = table.getSelectedRow();
                if (row >= 0) {
                    //Set to second column
                    bounds = table.getCellRect(row, 1, false);
                }
            } else if (menuContainer instanceof JTree) {
                JTree tree = (JTree) menuContainer;
                int row = tree.getMinSelectionRow();
                if (row >= 0) {
                    bounds = tree.getRowBounds(row);
                }
            } else if (menuContainer instanceof JList) {
                JList list = (JList) menuContainer;
                int row = list.getSelectionModel().getMinSelectionIndex();
                if (row >= 0) {
                    bounds = list.getCellBounds(row, row);
                }
            }
            if (menuContainer instanceof JTextArea) {
                JTextArea textArea = (JTextArea) menuContainer;
                // A text area places the menu at the top-left of its visible part, whatever the
                // caret position.
                bounds = textArea.getVisibleRect();
            }

            // Without a selection, the menu falls back to the component's own bounds.
            if (bounds == null) {
                bounds = menuContainer.getBounds();
            }

            e.consume();
            // Only the top-left corner of the chosen rectangle is used, taken relative to the
            // component that received the key.
            popupMenu.show(e.getComponent(), bounds.x, bounds.y);
        }
    }
}

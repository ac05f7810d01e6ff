package com.elratia.common.client.components;

import com.elratia.common.client.components.table.HeaderLookalikeTableCellRenderer;
import com.elratia.common.client.components.table.NonOverridableRenderer;
import com.elratia.common.client.components.table.ToolTipTextRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * This <code>JTable</code> extension adds the following functionality: It's
 * default behavior is set to work in display only mode. In order to to modify
 * the contents of a table such as a <code>DefaultTableModel</code> the
 * TableModel must be modified in your code. Additionally, it contains proper
 * support for using with keyboard navigation. This helps a great deal with
 * enabling accessibility.
 */

public class HSJTable extends JTable {
    private static Logger logger = Logger.getLogger(com.elratia.common.client.components.HSJTable.class);

    private static Color lightColor = UIManager.getColor("Table.background");
    public static Color darkColor = slightlyDarker(lightColor);
    private static Color userSetColor = slightlyDarker(lightColor);

    private boolean displayOnlyMode = true;
    private boolean useGreyBarRenderer = true;
    private boolean isUserSetColor = false;
    private Action pdAction = null;
    private ToolTipTextRenderer tooltipRenderer = null;

    public HSJTable() {
        super();
        init();
    }

    public HSJTable(int numRows, int numColumns) {
        super(numRows, numColumns);
        init();
    }

    public HSJTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
        init();
    }

    public HSJTable(final TableModel dm) {
        super(dm);
        init();
    }

    public HSJTable(final TableModel dm, final TableColumnModel cm) {
        super(dm, cm);
        init();
    }

    public HSJTable(final TableModel dm, final TableColumnModel cm, final ListSelectionModel sm) {
        super(dm, cm, sm);
        init();
    }

    public HSJTable(final Vector rowData, final Vector columnNames) {
        super(rowData, columnNames);
        init();
    }

    /**
     * Listeners are added once per instance; the display-only setup then installs the Tab
     * traversal keys and the Enter, Escape and Delete key overrides that setDisplayOnlyMode
     * switches later.
     */
    private void init() {
        addListeners();
        setDisplayOnlyMode(true);
    }

    public String getToolTipText(MouseEvent e) {
        if (tooltipRenderer == null)
            return super.getToolTipText(e);

        // Both indices come from the point under the mouse, so a spot outside any row or column
        // yields -1 and falls back to the default tooltip.
        int row = rowAtPoint(e.getPoint());
        int col = columnAtPoint(e.getPoint());
        if ((row == -1) || (col == -1))
            return super.getToolTipText(e);

        // The row is passed as the view row; the column is put through convertColumnIndexToModel
        // before the renderer sees it.
        return tooltipRenderer.createTableToolTipText(row, convertColumnIndexToModel(col));
    }

    public void setToolTipTextRenderer(ToolTipTextRenderer tooltipRenderer) {
        this.tooltipRenderer = tooltipRenderer;
    }

    public ToolTipTextRenderer getToolTipTextRenderer() {
        return tooltipRenderer;
    }

    /**
     * Turning display-only off removes the Tab traversal keys and the Enter, Escape and Delete
     * bindings, so the stock JTable keys come back into effect.
     */
    public void setDisplayOnlyMode(boolean value) {
        displayOnlyMode = value;
        if (displayOnlyMode) {
            setFocusTraversalKeys();
            overrideJTableKeys();
        } else {
            resetFocusTraversalKeys();
            resetJTableKeys();
        }
    }

    private void addListeners() {
        addFocusListener(new FocusAdapter() {
            public void focusGained(final FocusEvent fe) {
                final ListSelectionModel colSelM = HSJTable.this.getColumnModel().getSelectionModel();
                final ListSelectionModel rowSelM = HSJTable.this.getSelectionModel();

                // An empty table has no cell to select, so focus is passed on; if the next
                // component is the one focus came from, it goes back instead, which stops focus
                // bouncing between the two.
                if (HSJTable.this.getRowCount() == 0) {
                    final Container fct = HSJTable.this.getFocusCycleRootAncestor();
                    FocusTraversalPolicy ftp = HSJTable.this.getFocusTraversalPolicy();
                    if (ftp == null && fct != null) {
                        ftp = fct.getFocusTraversalPolicy();
                    }
                    if (ftp != null) {
                        Component comp = ftp.getComponentAfter(fct, HSJTable.this);
                        if (comp != null && comp == fe.getOppositeComponent()) {
                            comp = ftp.getComponentBefore(fct, HSJTable.this);
                        }
                        if (comp != null) {
                            comp.requestFocusInWindow();
                        }
                        // The return only happens when a traversal policy was found; with no
                        // policy the empty table keeps focus and drops into the checks below.
                        return;
                    }
                }
                // The first focus on a populated table selects cell (0, 0), so the keyboard always
                // has a current cell.
                if (rowSelM.isSelectionEmpty() && HSJTable.this.getRowCount() > 0) {
                    HSJTable.this.changeSelection(0, 0, false, false);
                }
                if (HSJTable.this.getSelectedRowCount() <= 0) {
                    // By some fluke, there is an event for focus gained on the
                    // table while row count is zero, in this case, there is no
                    // anchor to find, so no point trying to find anchor rows in
                    // a table that has been emptied
                    return;
                }
                final int colIndex = colSelM.getAnchorSelectionIndex();
                final int rowIndex = rowSelM.getAnchorSelectionIndex();
                if (colIndex < 0)
                    return;
                if (rowIndex < 0)
                    return;
                final TableCellRenderer renderer = HSJTable.this.getCellRenderer(rowIndex, colIndex);
                // Column 0 drawn by a HeaderLookalikeTableCellRenderer acts as a row label, so the
                // column anchor moves to column 1.
                if (colIndex == 0 && renderer instanceof com.elratia.common.client.components.table.HeaderLookalikeTableCellRenderer) {
                    colSelM.setAnchorSelectionIndex(1);
                }
            }
        });

        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent ke) {
                // Both pressed and typed events are handled; each one that matches a Tab keystroke
                // is consumed, so the table's own traversal never sees it.
                processKeyEvent(ke);
            }

            public void keyTyped(KeyEvent ke) {
                processKeyEvent(ke);
            }

            public void processKeyEvent(KeyEvent ke) {
                final KeyStroke ks = KeyStroke.getKeyStrokeForEvent(ke);
                int column = HSJTable.this.getSelectedColumn();
                int row = HSJTable.this.getSelectedRow();
                // Shift+Tab walks cells right to left and wraps to the last cell of the row above,
                // skipping a header-lookalike column 0.
                if (KeyStroke.getKeyStroke("shift TAB").equals(ks)) {
                    if (column == 1 && row != 0) {
                        // if the renderer for the cell being left is a header
                        // lookalike renderer, move into the last cell of the
                        // next row up
                        if (HSJTable.this.getCellRenderer(row, column - 1) instanceof HeaderLookalikeTableCellRenderer) {
                            HSJTable.this.changeSelection(row - 1, HSJTable.this.getColumnCount() - 1, false, false);
                            ke.consume();
                            return;
                        }
                    } else if (row == 0 && (column == 1 || column == 0)) {
                        // if the cell being left is in the first row, pitch out
                        // of the table
                        HSJTable.this.transferFocusBackward();
                        ke.consume();
                        return;
                    }
                    // Leaving from a header-lookalike cell: the column is set to the column count
                    // so the step below lands on the last column of the row above.
                    if (HSJTable.this.getCellRenderer(row, column) instanceof HeaderLookalikeTableCellRenderer) {
                        --row;
                        column = HSJTable.this.getColumnCount();
                    }
                    HSJTable.this.changeSelection(row, column - 1, false, false);
                    ke.consume();
                } else if (KeyStroke.getKeyStroke("TAB").equals(ks)) {
                    // Tab at the end of a row whose column 0 is a header lookalike wraps to column
                    // 1 of the next row; at the last cell of the last row focus leaves the table.
                    if (row != HSJTable.this.getRowCount() - 1 && column == HSJTable.this.getColumnCount() - 1) {
                        if (HSJTable.this.getCellRenderer(row, 0) instanceof HeaderLookalikeTableCellRenderer) {
                            HSJTable.this.changeSelection(row + 1, 1, false, false);
                            ke.consume();
                            return;
                        }
                    } else if (row == HSJTable.this.getRowCount() - 1 && column == HSJTable.this.getColumnCount() - 1) {
                        HSJTable.this.transferFocus();
                        ke.consume();
                        return;
                    }
                    // Otherwise the move is one column to the right; the wrap at the row end is
                    // left to changeSelection.
                    HSJTable.this.changeSelection(row, column + 1, false, false);
                    ke.consume();
                }
            }
        });
    }

    /**
     * Overrides the <code>configureEnclosingScrollPane</code> to adjust the
     * scroll bar focusability to false. This is needed in the JTable because
     * all focus actions are handled by the KeyListener which does not trigger
     * due to the scrollbars receiving the focus.
     */

    protected void configureEnclosingScrollPane() {
        super.configureEnclosingScrollPane();
        final Container parent = this.getParent();
        if (parent instanceof JViewport) {
            final Container grandparent = parent.getParent();
            if (grandparent instanceof JScrollPane) {
                final JScrollPane scrollPane = (JScrollPane) grandparent;
                scrollPane.getHorizontalScrollBar().setFocusable(false);
                scrollPane.getVerticalScrollBar().setFocusable(false);
            }
        }
    }

    /**
     * Only plain Tab and Shift+Tab traverse focus, so Ctrl+Tab and the other default keys do not
     * leave the table.
     */
    private void setFocusTraversalKeys() {
        HashSet keys = new HashSet();
        keys.add(KeyStroke.getKeyStroke("TAB"));
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, keys);
        keys = new HashSet();
        keys.add(KeyStroke.getKeyStroke("shift TAB"));
        setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, keys);
    }

    /**
     * Empty sets leave the component with no forward or backward traversal keys of its own.
     */
    private void resetFocusTraversalKeys() {
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, new HashSet());
        setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, new HashSet());
    }

    public boolean isDisplayOnlyMode() {
        return displayOnlyMode;
    }

    /**
     * This method is provided so that the JTable knows that it is not editable
     * unless the user specifies otherwise. In order to modify the contents of a
     * table such as a <code>DefaultTableModel</code> the TableModel must be
     * modified in your code.
     */
    public boolean isCellEditable(int row, int column) {
        // In display-only mode no cell is editable, whatever the model reports.
        if (displayOnlyMode) {
            return false;
        }
        // The view column is converted to the model index, so the check stays right after columns
        // are reordered.
        return getModel().isCellEditable(row, convertColumnIndexToModel(column));
    }

    /**
     * Sets the correctly associated listeners to the JTable KeyStrokes contained
     * in the protected WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
     * WHEN_FOCUSED, and WHEN_IN_FOCUSED_WINDOW InputMaps found in JComponent.
     * Overrides the default keystrokes found in the JTable
     */
    private void overrideJTableKeys() {
        final HSAction deleteAction = new HSAction() {
            public void actionPerformed(ActionEvent e) {
                fireDeleteAction(e);
            }
        };

        final KeyStroke ks1 = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        final KeyStroke ks2 = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        final KeyStroke ks3 = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);

        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
        final InputMap winAncestor = this.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        final ActionMap winActionMap = this.getActionMap();

        // Mapping to "none" stops Enter and Escape from firing JTable's default row-move and
        // cancel-edit actions.
        winAncestor.put(ks1, "none");
        winAncestor.put(ks2, "none");
        // Delete is routed to fireDeleteAction, which runs the action given through
        // setDeleteAction.
        winAncestor.put(ks3, "DeleteAction");

        winActionMap.put("DeleteAction", deleteAction);
        // WHEN_FOCUSED
        final InputMap win = this.getInputMap(WHEN_FOCUSED);
        final ActionMap inWinActionMap = this.getActionMap();

        win.put(ks1, "none");
        win.put(ks2, "none");
        win.put(ks3, "DeleteAction");

        inWinActionMap.put("DeleteAction", deleteAction);
        // WHEN_IN_FOCUSED_WINDOW
        final InputMap focused = this.getInputMap(WHEN_IN_FOCUSED_WINDOW);
        final ActionMap actionMap = this.getActionMap();

        focused.put(ks1, "none");
        focused.put(ks2, "none");
        // Delete is blanked in the window map as well, so it fires no window-wide binding.
        focused.put(ks3, "none");
    }

    private void fireDeleteAction(ActionEvent ae) {
        // Nothing happens when no delete action is set or it is disabled.
        if ((pdAction != null) && (pdAction.isEnabled()))
            pdAction.actionPerformed(ae);
    }

    private void resetJTableKeys() {
        final KeyStroke ks1 = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        final KeyStroke ks2 = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        final KeyStroke ks3 = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);

        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
        final InputMap winAncestor = this.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        winAncestor.remove(ks1);
        winAncestor.remove(ks2);
        winAncestor.remove(ks3);

        // WHEN_IN_FOCUSED_WINDOW
        final InputMap win = this.getInputMap(WHEN_IN_FOCUSED_WINDOW);

        win.remove(ks2);
        win.remove(ks1);
        win.remove(ks3);

        // WHEN_FOCUSED
        final InputMap focused = this.getInputMap(WHEN_FOCUSED);
        final ActionMap actionMap = this.getActionMap();

        focused.remove(ks2);
        focused.remove(ks1);
        focused.remove(ks3);

        // The table's own delete binding is removed along with the keystrokes, so Delete does
        // nothing until one is bound again.
        actionMap.remove("DeleteAction");
        actionMap.remove("DefaultAction");
        actionMap.remove("CancelAction");
    }

    public void setUseGreyBarRenderer(boolean value) {
        useGreyBarRenderer = value;
    }

    /** Overrides prepareRenderer to turn on gray bar behavior */
    public Component prepareRenderer(final TableCellRenderer renderer, final int row, final int column) {
        // Find the appropriate component
        final Component comp = super.prepareRenderer(renderer, row, column);

        // Renderers marked NonOverridableRenderer keep their own colors and get no grey bars.
        if (renderer != null && renderer instanceof NonOverridableRenderer) {
            return comp;
        }

        // If row selected, let the renderer sort out the colors
        if (getSelectionModel().isSelectedIndex(row)) {
            return comp;
        }

        // if using grey bars, then we need to alternate gray/white
        // rows for readability
        if (useGreyBarRenderer && ((row % 2) == 1)) {

            if (isUserSetColor) {
                comp.setBackground(userSetColor);
            } else {
                comp.setBackground(darkColor);
            }
        } else {
            // The light color is also applied when grey bars are off, which clears any color left
            // on a reused renderer component.
            comp.setBackground(lightColor);
        }
        return comp;
    }

    public void updateUI() {
        super.updateUI();
        // update light/dark colors according to L&F
        lightColor = UIManager.getColor("Table.background");
        darkColor = slightlyDarker(lightColor);
    }

    public void setDeleteAction(Action pdAction) {
        this.pdAction = pdAction;
    }

    public Action getDeleteAction() {
        return pdAction;
    }

    /** grab rgb values for this color and subtract 25 from each value */
    private static Color slightlyDarker(Color c) {
        // Channels below 25 wrap upward instead of clamping, so the color stays valid; e.g. red 10
        // gives 10 - 25 + 50 = 35 (lighter), and 200 gives 175.
        final int dimness = 25;
        int r = c.getRed() - dimness;
        if (r < 0) {
            r += (dimness * 2);
        }

        int g = c.getGreen() - dimness;
        if (g < 0) {
            g += (dimness * 2);
        }

        int b = c.getBlue() - dimness;
        if (b < 0) {
            b += (dimness * 2);
        }

        return new Color(r, g, b);
    }

    public void setUserSetColor(Color c) {
        userSetColor = c;
    }

    public void setIsUserSetColor(boolean value) {
        isUserSetColor = value;
    }

    public Color getUserSetColor() {
        return userSetColor;
    }
}

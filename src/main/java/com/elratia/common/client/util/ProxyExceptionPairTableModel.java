/*
 * Builds a one-column, synchronously filled, editable table model whose cells hold each row object
 * itself. It also supplies a cell editor that turns a ProxyExceptionPair cell into a button
 * opening that pair's throwable dialog over a parent component. The model and the editor meet only
 * through the cell value: getValueForColumn hands the row object to the table, and ButtonEditor
 * checks its type when editing starts.
 */
package com.elratia.common.client.util;

import com.elratia.common.client.components.table.AbstractColumnDefinitionTableModel;
import com.elratia.common.client.components.table.ColumnDefinition;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;

public class ProxyExceptionPairTableModel extends AbstractColumnDefinitionTableModel {
    private static final long serialVersionUID = -9209695005814644081L;
    private static final ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(ProxyExceptionPairTableModel.class.getName());

    /**
     * Both captions are looked up once, when the class loads, and every editor button shares them.
     */
    private static final String DETAILS = rbh.getStdMsg("view_verb");
    private static final String DETAILS_TEXT = rbh.getText("action_text");

    /**
     * Constructor. Sets parameters and creates the column definitions.
     * @param parent
     */
    public ProxyExceptionPairTableModel(Component parent) {
        super(getColumnDefinitions(parent));

        setUseAsynchronousFetch(false);
        setAllowsCellEdit(true);
    }

    public static ColumnDefinition[] getColumnDefinitions(Component parent) {
        ColumnDefinition[] columns = new ColumnDefinition[1];

        columns[0] = new ColumnDefinition(rbh.getStdMsg("error_column"), 880, false, null);
        columns[0].setMovable(false);
        columns[0].setColumnClass(ProxyExceptionPair.class);

        return columns;
    }

    /**
     * Method that gets the value of a specific cell... In this case the object.
     * @param obj
     * @param column
     */
    protected Object getValueForColumn(Object obj, int column) {
        // The whole row object becomes the cell value, so ButtonEditor receives the
        // ProxyExceptionPair itself rather than one of its fields.
        return obj;
    }

    /**
     * Override the isCellEditable method to return "true".
     */
    public boolean isCellEditable(int row, int column) {
        return true;
    }

    /**
     * Button Editor that displays a button that brings up additional info on this ProxyExceptionPair.
     */
    public static class ButtonEditor extends DefaultCellEditor {
        private static final long serialVersionUID = -4813307038112932658L;
        /**
         * Set on each editor request for a pair cell and read by the button's listener only when
         * it is clicked, so it holds the pair most recently passed in. A cell that is not a pair
         * leaves it unchanged.
         */
        private ProxyExceptionPair pep = null;
        private Component parent;

        public ButtonEditor(Component parent) {
            // The check box only satisfies the DefaultCellEditor constructor, since
            // getTableCellEditorComponent returns its own button or label instead.
            super(new JCheckBox());
            this.parent = parent;
            if (parent == null) {
                this.parent = WindowUtil.getCurrent();
            }
        }

        public Component getTableCellEditorComponent(JTable eTable, Object value, boolean isSelected, int row, int column) {
            if (value instanceof ProxyExceptionPair) {
                pep = (ProxyExceptionPair)value;
                JButton jb = new JButton(DETAILS);
                jb.addActionListener(new AbstractAction() {
                    private static final long serialVersionUID = 6296489674152530566L;

                    public void actionPerformed(ActionEvent ev) {
                        pep.showThrowableDialog(parent);
                    }
                });

                jb.setToolTipText(DETAILS_TEXT);
                return jb;
            } else {
                // Other values show as a plain label, and a null value would throw a
                // NullPointerException here.
                return new JLabel(value.toString());
            }
        }

        public Object getCellEditorValue() {
            // Until a pair has been edited, the editor reports an empty string instead of the
            // check box state that DefaultCellEditor would give.
            if (pep == null) {
                return "";
            }
            return pep.toString();
        }
    }
}

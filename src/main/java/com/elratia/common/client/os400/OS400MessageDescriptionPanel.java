/*
 * Builds a read-only view of one message description, made once in the constructor from busObj
 * with nothing refreshed later. The attributes come from OS400MessageDescriptionTM and sit in a
 * table at the top. Below it, a wrapped, fixed-font text area holds the first and second level
 * text. Both are stacked in a single GridBagLayout column.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400MessageDescription;
import com.elratia.common.client.components.HSJTable;
import com.elratia.common.client.util.TableUtilities;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * OS/400 message description panel: the description's attributes (OS400MessageDescriptionTM)
 * above its first and second level text. A null description shows the No_Data values.
 */
public class OS400MessageDescriptionPanel extends JPanel {

    private Font fixedFont = new Font("Courier", Font.PLAIN, 12);
    private JScrollPane attributesScrollPane = new JScrollPane();
    private JScrollPane textScrollPane = new JScrollPane();
    private JTextArea textArea = new JTextArea(8, 50);

    /**
     * May be null; the table model receives it as is, and the text area then stays empty.
     */
    private OS400MessageDescription busObj;

    public OS400MessageDescriptionPanel(OS400MessageDescription busObj) {
        this.busObj = busObj;
        jbInit();
    }

    private void jbInit() {
        this.setPreferredSize(new Dimension(600, 400));
        this.setBorder(BorderFactory.createEmptyBorder());
        this.setLayout(new GridBagLayout());

        OS400MessageDescriptionTM tableModel = new OS400MessageDescriptionTM(busObj);
        HSJTable table = new HSJTable(tableModel);
        // The model supplies its own column model, which replaces the columns JTable would
        // otherwise build from the data model.
        table.setColumnModel(tableModel.getTableColumnModel());
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(false);
        TableUtilities.addCopyMenuToTable(table, true);
        attributesScrollPane.setPreferredSize(new Dimension(200, 160));
        attributesScrollPane.getViewport().add(table, null);
        attributesScrollPane.getVerticalScrollBar().setFocusable(false);

        String text = "";
        if (busObj != null) {
            // A null level becomes empty before the newline join. For example, first level "Job
            // held" with a null second level gives "Job held\n", and the trim below cuts this back
            // to "Job held".
            text = nonNull(busObj.getFirstLevelText()) + "\n" + nonNull(busObj.getSecondLevelText());
        }
        textArea.setText(text.trim());
        textArea.setFont(fixedFont);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        textArea.setEditable(false);
        // Caret set to 0 so the view opens at the start of the text.
        textArea.setCaretPosition(0);
        textScrollPane.getViewport().add(textArea, null);
        textScrollPane.getVerticalScrollBar().setFocusable(false);

        // Row 0 has weighty 0 and row 1 has 1.0, so extra height goes to the text while the table
        // keeps its 160-pixel preferred height. Both rows fill horizontally.
        this.add(attributesScrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 0, 6), 0, 0));
        this.add(textScrollPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(6, 6, 0, 6), 0, 0));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}

/*
 * Lays out the details of one IMessage in two stacked parts: a read-only attribute table on top
 * and the message's first-level and second-level text below it. Each constructor stores the
 * message, the display mode and an optional job descriptor, then calls jbInit, which builds
 * everything in one pass. The message text is set once and is not refreshed later. The table uses
 * an OS400MessageDetailsTM whose rows depend on the display mode, and it installs the column model
 * built by that table model. Construction errors are logged and shown in a ThrowableDialog rather
 * than thrown.
 */
package com.elratia.common.client.os400;

import com.elratia.common.as400.busobj.OS400JobDescriptor;
import com.elratia.common.client.components.HSJTable;
import com.elratia.common.client.components.throwabledialog.ThrowableDialog;
import com.elratia.common.client.util.TableUtilities;
import com.elratia.common.core.busobj.IMessage;
import com.elratia.common.core.console.ConsoleMessage;
import com.elratia.common.core.util.ResourceBundleHandler;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * OS/400 message details panel.
 *
 */
public class OS400MessageDetailsPanel extends JPanel {

    private static final Logger logger = Logger.getLogger(OS400MessageDetailsPanel.class);

    /**
     * These values match OS400MessageDetailsTM's constants one for one, since displayMode is
     * passed to that model unchanged; there is no mode 3.
     */
    public static final int CONSOLE     = 0;
    public static final int MSGQ        = 1;
    public static final int JOBLOG      = 2;
    public static final int HISTORYLOG  = 4;

    // Font and components for the message details and text
    private Font  fixedFont = new Font("Courier", Font.PLAIN, 12);
    private JScrollPane msgTextAreaScrollPane = new JScrollPane();
    private JScrollPane msgDetailsScrollPane = new JScrollPane();
    /**
     * 8 rows by 50 columns gives the text area its preferred size inside the scroll pane.
     */
    private JTextArea msgTextArea = new JTextArea(8,50);

    private IMessage          busObj;
    private int               displayMode;
    private OS400JobDescriptor jobDescriptor = null;

    private static ResourceBundleHandler rbh = ResourceBundleHandler.getHandler(OS400MessageDetailsPanel.class.getName());

    public OS400MessageDetailsPanel(IMessage busObj, int displayMode) {

        try {
            this.busObj = busObj;
            this.displayMode = displayMode;
            this.jbInit();
        }
        catch(Exception e) {
            logger.error("Exception initializing OS400MessageDetailsPanel." , e);
            ThrowableDialog.showThrowable(this, rbh.getText("Title"), e.getMessage(), e);
        }
      }

    public OS400MessageDetailsPanel(IMessage busObj, int displayMode,
                                    OS400JobDescriptor jobDescriptor) {

	try {
	    this.busObj = busObj;
	    this.displayMode = displayMode;
	    this.jobDescriptor = jobDescriptor;
	    this.jbInit();
	}
	catch(Exception e) {
	    logger.error("Exception initializing OS400MessageDetailsPanel." , e);
	    ThrowableDialog.showThrowable(this, rbh.getText("Title"), e.getMessage(), e);
	}
     }

    private void jbInit() {

	// Panel contains two scroll panes:
	//   - Top one is for message details table
	//   - Bottom one is for message text
	this.setPreferredSize(new Dimension(700, 440));
	this.setMaximumSize(new Dimension(700, 440));
	this.setBorder(BorderFactory.createEmptyBorder());
	this.setLayout(new GridBagLayout());

	// Message text area
	String messageText = this.busObj.getFirstLevelText() + "\n" + this.busObj.getSecondLevelText();
	msgTextArea.setText(messageText.trim());
	msgTextArea.setFont(fixedFont);
	msgTextArea.setLineWrap(true);
	msgTextArea.setWrapStyleWord(true);
	msgTextArea.setEditable(false);
	// Putting the caret at 0 after setText keeps the view at the start of the text.
	msgTextArea.setCaretPosition(0);
	// Gaining focus selects the whole text, and losing focus clears the selection.
	msgTextArea.addFocusListener(new FocusAdapter() {
	    public void focusGained(FocusEvent fe) {
		msgTextArea.selectAll();
	    }
	    public void focusLost(FocusEvent fe) {
		msgTextArea.select(0, 0);
	    }
	});

	msgTextAreaScrollPane.getViewport().add(msgTextArea, null);
	msgTextAreaScrollPane.getViewport().setViewSize(new Dimension(200, 180));
	// The scroll bar is kept out of focus traversal, so the Tab key moves between the content
	// components and skips it.
	msgTextAreaScrollPane.getVerticalScrollBar().setFocusable(false);

	// Create table, set column model and selection model
	OS400MessageDetailsTM tableModel = new OS400MessageDetailsTM(this.busObj, this.displayMode);
	// Set only when a descriptor was given; otherwise the model builds the Job row from the
	// message's sending-job fields.
	if (jobDescriptor != null) {
	    tableModel.setJobInfo(jobDescriptor);
	}
	HSJTable messageDetailsTable = new HSJTable(tableModel);
	// Replaces the column model HSJTable created with the one the table model built, which carries
	// its headers, widths and renderers.
	messageDetailsTable.setColumnModel(tableModel.getTableColumnModel());
	messageDetailsTable.setRowSelectionAllowed(true);
	messageDetailsTable.setColumnSelectionAllowed(false);
	TableUtilities.addCopyMenuToTable(messageDetailsTable, true);

	// Only ConsoleMessage has values for rows 6 to 12, so it gets a table area 260 pixels high;
	// other messages get 120.
	if (busObj instanceof ConsoleMessage)
	    msgDetailsScrollPane.setPreferredSize(new Dimension(200, 260));
	else
	    msgDetailsScrollPane.setPreferredSize(new Dimension(200, 120));

	msgDetailsScrollPane.getViewport().add(messageDetailsTable,
					       null);
	msgDetailsScrollPane.getVerticalScrollBar().setFocusable(false);

	// Add the table to the top portion of this panel.
	this.add(msgDetailsScrollPane,
		 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH,
					new Insets(6,6,0,6), 0, 0));

	// Add message text area to the bottom portion of this panel
	this.add(msgTextAreaScrollPane,
		 new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
					GridBagConstraints.NORTHWEST,
					GridBagConstraints.BOTH,
					new Insets(6,6,0,6), 0, 0));

	// Make the text components on this panel non-editable.
	setNonEditable(this);
    }

    /**
     * Makes all JTextFields and JTextAreas on the panel, including those in
     * nested panels, non-editable.
     * @param panel the panel to make non-editable
     */
    private void setNonEditable(JPanel panel) {

	int  componentCount;
	Component c;

	componentCount = panel.getComponentCount();

	for ( int i = 0; i < componentCount; i++ ) {
	    c = panel.getComponent(i);
	    // Text fields also lose their background and border, so they read like labels.
	    if (c instanceof JTextField) {
		JTextField jtf = (JTextField)c;
		jtf.setEditable(false);
		jtf.setOpaque(false);
		jtf.setBorder(BorderFactory.createEmptyBorder());
	    }
	    if (c instanceof JTextArea) {
		JTextArea jta = (JTextArea)c;
		jta.setEditable(false);
		jta.setOpaque(false);
	    }
	    // Recursion descends only into JPanel children; other containers, such as scroll panes,
	    // are not searched.
	    if (c instanceof JPanel) {
		setNonEditable((JPanel)c);
	    }
	}
    }

} // End OS400MessageDetailsPanel
